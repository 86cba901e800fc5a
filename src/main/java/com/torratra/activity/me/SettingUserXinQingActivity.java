/*
 * Lets the logged-in user edit their mood text and save it to the server. initView wires the
 * field's watcher and posts message 0, which fills the field from the login user's info. submit
 * sends a 207 save request built from that info, and the reply comes back through the handler as
 * message 207. On success the new mood is written into the login user and the file cache, and the
 * screen closes.
 */
package com.torratra.activity.me;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torratra.R;
import com.torratra.bean.user.UserInfo;
import com.torratra.common.CommonTextWatcher;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_7SaveUserInfoRequest;
import com.torratra.http.response.IF2_7SaveUserInfoResponse;
import com.torratra.util.LoadingUtil;
import com.torratra.util.ToastUtil;

import java.util.regex.PatternSyntaxException;

public class SettingUserXinQingActivity extends BaseActivity {

	// 心情编辑
	private EditText et_userXinQing;
	private Button bt_finish;

	public void onClick(View arg0) {

	};

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		// Message 0 is posted from initView; setting the text here also fires the field's watcher.
		case 0:
			if (getLoginUserInfo() != null) {
				et_userXinQing.setText(getLoginUserInfo().getUserMood());
				checkSubmitEnable();
			}
			break;
		case 207:
			LoadingUtil.close();
			// On error the server message is shown in a toast; on success the field text is copied
			// into the login user and persisted via updateUserInfoFileCache, then the screen
			// closes.
			processHttpMsg(msg, new HttpProcesser.OnError() {

				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToastTest(curActivity,
							"207接口用户信息完善失败，失败原因：" + resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_7SaveUserInfoResponse>() {

				public void onSuccess(IF2_7SaveUserInfoResponse resp) {
					getLoginUserInfo().setUserMood(et_userXinQing.getText().toString());
					updateUserInfoFileCache();
					SettingUserXinQingActivity.dismiss();
				}
			}, IF2_7SaveUserInfoResponse.class);
			break;
		}
		return false;
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_settingxinqing);
		et_userXinQing = (EditText) $(R.id.et_userXinQing);
		bt_finish = (Button) $(R.id.bt_finish);
		et_userXinQing.addTextChangedListener(new CommonTextWatcher() {

			public String stringFilter(String str) throws PatternSyntaxException {
				// Every plain space is removed, so the mood never holds a space character.
				str = str.replaceAll(" ", "");
				return str;
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String tmp = et_userXinQing.getText().toString();
				String tmp2 = stringFilter(tmp);
				// setText re-enters onTextChanged; on that second pass the text has no spaces, so
				// tmp equals tmp2 and the loop stops.
				if (!tmp.equals(tmp2)) {
					et_userXinQing.setText(tmp2);
				}
				// Replacing the text moves the cursor, so it is put back at the end; for example,
				// typing "a b" becomes "ab" with the cursor after b.
				et_userXinQing.setSelection(et_userXinQing.length());
				checkSubmitEnable();
			}

		});
		handler.sendEmptyMessage(0);
	}

	/**
	 * The button is enabled only for 1 to 20 characters, counted after spaces are filtered out: ""
	 * or 21 characters disables it, and "happy" (5) enables it.
	 */
	public void checkSubmitEnable() {
		if (et_userXinQing.getText().toString().length() >= 1
				&& et_userXinQing.getText().toString().length() <= 20) {
			bt_finish.setEnabled(true);
		} else {
			bt_finish.setEnabled(false);
		}
	}

	public void submit(View view) {
		LoadingUtil.showLoadingDialog(this);
		if (getLoginUserInfo() != null) {
			UserInfo userInfo = getLoginUserInfo();
			IF2_7SaveUserInfoRequest requestData = new IF2_7SaveUserInfoRequest();
			requestData.setUserId(userInfo.getUserId());
			requestData.setAuthToken(userInfo.getAuthToken());
			requestData.setBirthCity(userInfo.getBirthCity());
			requestData.setBirthPlace(userInfo.getBirthPlace());
			requestData.setBirthProvince(userInfo.getBirthProvince());
			requestData.setChildFlag(userInfo.getChildFlag());
			requestData.setChildInfo(userInfo.getChildInfo());
			requestData.setDesc(userInfo.getDesc());
			requestData.setFhInfo(userInfo.getFhInfo());
			requestData.setHeadPic(userInfo.getHeadPic());
			requestData.setIndustryCode(userInfo.getIndustryCode());
			requestData.setIndustryName(userInfo.getIndustryName());
			requestData.setLhInfo(userInfo.getLhInfo());
			requestData.setMarryFlag(userInfo.getMarryFlag());
			requestData.setuName(userInfo.getUserName());
			requestData.setUniversity(userInfo.getUniversity());
			// The stored mood is set first and then replaced by the trimmed field text on the next
			// line, so the request carries the edited value while every other profile field is
			// resent as stored.
			requestData.setUserMood(userInfo.getUserMood());
			requestData.setuSex(userInfo.getuSex());
			requestData.setWorkInfo(userInfo.getWorkInfo());
			requestData.setUserMood(et_userXinQing.getText().toString().trim());
			IF2Client.send(this, requestData,
					new HttpHelp.HttpResponseListenerSupport(handler));
		}
	}

	public String getCommonTitle() {
		return "个性签名";
	}

}
