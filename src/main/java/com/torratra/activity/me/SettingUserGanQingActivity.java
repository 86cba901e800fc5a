/*
 * A settings screen lets the logged-in user pick one of four options for the marry flag and saves
 * the choice to the server. initView reads the current flag from the login user info and posts
 * message 0. Each option row stores its number in marryFlag and also posts 0. Handling message 0
 * redraws the check marks and enables or disables the finish button. submit sends the whole
 * profile with the chosen flag. The 207 reply closes the loading dialog and, on success, writes
 * the flag into the local user info and file cache before leaving the screen.
 */
package com.torratra.activity.me;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torratra.R;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_7SaveUserInfoRequest;
import com.torratra.http.response.IF2_7SaveUserInfoResponse;
import com.torratra.util.LoadingUtil;
import com.torratra.util.ToastUtil;

public class SettingUserGanQingActivity extends BaseActivity {
	private LinearLayout ll_ganqingtip;
	private LinearLayout ll_choiceitem1;
	private LinearLayout ll_choiceitem2;
	private LinearLayout ll_choiceitem3;
	private LinearLayout ll_choiceitem4;
	private ImageView iv_choice1;
	private ImageView iv_choice2;
	private ImageView iv_choice3;
	private ImageView iv_choice4;
	
	private Button bt_finish;
	/**
	 * -1 means nothing is chosen yet: checkMarryFlag shows the tip for it and checkSubmitEnable
	 * keeps the finish button disabled.
	 */
	private Integer marryFlag = -1;
	
	@Override
	public void onClick(View view) {
		
	}
	@Override
	protected boolean handleMessageUI(Message msg) {
		// Message 0 is the internal redraw request; 207 is the reply to the save request built in
		// submit. Both paths return false.
		switch(msg.what)
		{
			case 0:
				// Login is checked again on every redraw, so a session that disappears while the
				// screen is open sends the user to login instead of redrawing.
				if (getLoginUserInfo() != null) {
					checkMarryFlag(marryFlag);
					checkSubmitEnable();
				} else {
					jumpToLogin(); 
				}
				break;
			case 207:
				LoadingUtil.close();
				processHttpMsg(msg, new HttpProcesser.OnError() {
					@Override
					public void onError(String resultCode , String resultMsg) {
						ToastUtil.showLongToastTest(curActivity, "207接口用户信息完善失败，失败原因："+resultMsg);
					}
				}, new HttpProcesser.OnSuccess<IF2_7SaveUserInfoResponse>() {
					@Override
					public void onSuccess(IF2_7SaveUserInfoResponse resp) {
						// The local user info and file cache change only after the server accepts
						// the save, so a failed save leaves the stored flag as it was.
						getLoginUserInfo().setMarryFlag(marryFlag);
						updateUserInfoFileCache();
						dismiss();
					}
				}, IF2_7SaveUserInfoResponse.class);
				break;
		}
		return false;
	}
	/**
	 * Values 1–4 show only the matching check image and hide the tip. 0 and any other value hide
	 * all four images and show the tip. For example, 3 makes only iv_choice3 visible.
	 */
	private void checkMarryFlag(Integer marryFlag) {
		switch(marryFlag)
		{
			case 0:
				ll_ganqingtip.setVisibility(View.VISIBLE);
				iv_choice1.setVisibility(View.GONE);
				iv_choice2.setVisibility(View.GONE);
				iv_choice3.setVisibility(View.GONE);
				iv_choice4.setVisibility(View.GONE);
				break;
			case 1:
				ll_ganqingtip.setVisibility(View.GONE);
				iv_choice1.setVisibility(View.VISIBLE);
				iv_choice2.setVisibility(View.GONE);
				iv_choice3.setVisibility(View.GONE);
				iv_choice4.setVisibility(View.GONE);
				break;
			case 2:
				ll_ganqingtip.setVisibility(View.GONE);
				iv_choice1.setVisibility(View.GONE);
				iv_choice2.setVisibility(View.VISIBLE);
				iv_choice3.setVisibility(View.GONE);
				iv_choice4.setVisibility(View.GONE);
				break;
			case 3:
				ll_ganqingtip.setVisibility(View.GONE);
				iv_choice1.setVisibility(View.GONE);
				iv_choice2.setVisibility(View.GONE);
				iv_choice3.setVisibility(View.VISIBLE);
				iv_choice4.setVisibility(View.GONE);
				break;
			case 4:
				ll_ganqingtip.setVisibility(View.GONE);
				iv_choice1.setVisibility(View.GONE);
				iv_choice2.setVisibility(View.GONE);
				iv_choice3.setVisibility(View.GONE);
				iv_choice4.setVisibility(View.VISIBLE);
				break;
			default:
				ll_ganqingtip.setVisibility(View.VISIBLE);
				iv_choice1.setVisibility(View.GONE);
				iv_choice2.setVisibility(View.GONE);
				iv_choice3.setVisibility(View.GONE);
				iv_choice4.setVisibility(View.GONE);
				break;
		}
		
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_settingganqing);
		ll_ganqingtip = (LinearLayout)$(R.id.ll_ganqingtip);
		ll_choiceitem1 = (LinearLayout)$(R.id.ll_choiceitem1);
		ll_choiceitem2 = (LinearLayout)$(R.id.ll_choiceitem2);
		ll_choiceitem3 = (LinearLayout)$(R.id.ll_choiceitem3);
		ll_choiceitem4 = (LinearLayout)$(R.id.ll_choiceitem4);
		iv_choice1 = (ImageView)$(R.id.iv_choice1);
		iv_choice2 = (ImageView)$(R.id.iv_choice2);
		iv_choice3 = (ImageView)$(R.id.iv_choice3);
		iv_choice4 = (ImageView)$(R.id.iv_choice4);
		
		// Rows do not touch the views directly. Setting the field and posting 0 sends every change
		// through the same redraw path as the initial load.
		ll_choiceitem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marryFlag = 1;
				handler.sendEmptyMessage(0);
			}
		});
		ll_choiceitem2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marryFlag = 2;
				handler.sendEmptyMessage(0);
			}
		});
		ll_choiceitem3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marryFlag = 3;
				handler.sendEmptyMessage(0);
			}
		});
		ll_choiceitem4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marryFlag = 4;
				handler.sendEmptyMessage(0);
			}
		});
		bt_finish = (Button)$(R.id.bt_finish);
		// 用户登录时获取值
		if (getLoginUserInfo() != null) {
			// Seeds the selection from the saved profile so the current value is checked when the
			// screen opens.
			marryFlag = getLoginUserInfo().getMarryFlag();
		} else {
			jumpToLogin(); 
		}
		
		// The first redraw must come after all views are bound, because handling message 0
		// dereferences them.
		handler.sendEmptyMessage(0);
	}
	public void checkSubmitEnable(){
		// Only 1–4 enable the button. For example, -1 or 0 gives disabled and 2 gives enabled.
		if (marryFlag > 0) {
			bt_finish.setEnabled(true);
		} else {
			bt_finish.setEnabled(false);
		}
	}
	public void submit(View view) {
		// The dialog opens before the login check, so the else branch must close it itself. On the
		// send path it is closed when message 207 arrives.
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
			// Every profile field is copied from the stored user info so the request carries the
			// current values for the fields this screen does not edit.
			requestData.setMarryFlag(userInfo.getMarryFlag());
			requestData.setuName(userInfo.getUserName());
			requestData.setUniversity(userInfo.getUniversity());
			requestData.setUserMood(userInfo.getUserMood());
			requestData.setuSex(userInfo.getuSex());
			requestData.setWorkInfo(userInfo.getWorkInfo());
			// This call comes after the copy above, so the screen's selection replaces the stored
			// flag in the request.
			requestData.setMarryFlag(marryFlag);
			IF2Client.send(this, requestData,
					new HttpHelp.HttpResponseListenerSupport(handler));
		} else {
			LoadingUtil.close();
			jumpToLogin(); 
		}
	}
	
	@Override
	public String getCommonTitle() {
		return "感情状况";
	}
	
}
