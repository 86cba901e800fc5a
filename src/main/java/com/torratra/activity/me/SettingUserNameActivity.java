/*
 * Edits the logged-in user's nickname. initView attaches a watcher that strips spaces as the user
 * types, then posts message 0 to fill the field from the cached user name. submit sends a full
 * profile save carrying the typed name; reply 207 writes the name into the cached user, persists
 * it, refreshes the chat user info through RongUtil and closes the screen.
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
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;

import java.util.regex.PatternSyntaxException;

//设置用户昵称
public class SettingUserNameActivity extends BaseActivity {
	
	private EditText et_userName;
	private Button bt_finish;
	
	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 0://初始化昵称
			if(getLoginUserInfo() != null) {
				et_userName.setText(getLoginUserInfo().getUserName());
				checkSubmitEnable();
			} else {
				jumpToLogin();
			}
			
			break;

		case 207://修改用户个人信息，已经封装完之后存入缓存
			// Closes the dialog opened in submit whatever the outcome.
			LoadingUtil.close();
			processHttpMsg(msg, new HttpProcesser.OnError() {
				
				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToastTest(curActivity, "207接口用户信息完善失败，失败原因：" + resultMsg);
				}			
			}, new HttpProcesser.OnSuccess<IF2_7SaveUserInfoResponse>() {

				@Override
				public void onSuccess(IF2_7SaveUserInfoResponse resp) {
					
					//curActivity保存新的用户信息到缓存及成员变量
					getLoginUserInfo().setUserName(et_userName.getText().toString());					
					updateUserInfoFileCache();				
					// The numeric user id is turned into a string by concatenating it with an
					// empty string.
					RongUtil.getInstance().refreshUserInfo("" + getLoginUserInfo().getUserId(), 
							getLoginUserInfo().getUserName(), 
							getLoginUserInfo().getHeadPic());
					
					//结束当前Activity
					SettingUserNameActivity.this.dismiss(); 
				}			
			}, IF2_7SaveUserInfoResponse.class);//需要转换的自定义bean的class对象
			break;
		default:
			break;
		}
		return false;
	}	
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_settingname);
		
		et_userName = $(R.id.et_userName);
		bt_finish = $(R.id.bt_finish);		
		
		et_userName.addTextChangedListener(new CommonTextWatcher() {
            // Removes only plain space characters, for example "a b c" becomes "abc"; other
            // whitespace stays.
            public String stringFilter(String str) throws PatternSyntaxException {
                return str.replaceAll(" ", "");
            }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String editable = et_userName.getText().toString();
				String str = stringFilter(editable);
				// setText fires this callback again; on that pass nothing is left to strip, so
				// setText is not called again and the recursion stops.
				if(!editable.equals(str)){
					et_userName.setText(str);
				}
				// Moves the cursor to the end, since replacing the text would otherwise reset it.
				et_userName.setSelection(et_userName.length());
				
				//检查提交按钮是否可点击
				checkSubmitEnable();
			}
		});
		
		//初始化昵称
		handler.sendEmptyMessage(0);
	}	
	/***
	 * 检查提交按钮是否可点击
	 */
	public void checkSubmitEnable() {
		// Allows 1 to 10 characters, counted as UTF-16 units; an empty field or 11 characters
		// disables the button.
		if(et_userName.getText().toString().length()>=1 &&
				et_userName.getText().toString().length()<=10){
			bt_finish.setEnabled(true);
		} else {
			bt_finish.setEnabled(false);
		}
	}
	
	/**
	 * Copies every profile field from the cached user so the save keeps them, then replaces the
	 * name; the reply is handled as message 207.
	 */
	public void submit(View view) {
		LoadingUtil.showLoadingDialog(this);
		if(getLoginUserInfo() != null) {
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
			requestData.setUserMood(userInfo.getUserMood());
			requestData.setuSex(userInfo.getuSex());
			requestData.setWorkInfo(userInfo.getWorkInfo());
			
			//使用输入的昵称
			requestData.setuName(et_userName.getText().toString().trim());
			
			
			IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));	
		} else {
			// No request is sent on this path, so the dialog is closed here.
			LoadingUtil.close();
			jumpToLogin();
		}	
	}
	
	@Override
	public void onClick(View v) {
		
		
	}
	
	@Override
	public String getCommonTitle() {	
		return "昵称";
	}

}
