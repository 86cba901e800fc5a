/*
 * Lets the logged-in user pick one of three child-status options and save it to the server.
 * initView loads the stored flag and wires each option row to set childFlag and post message 0,
 * which redraws the check marks and the finish button. A missing login sends the user to the login
 * screen instead. submit copies every field of the cached UserInfo into an IF2_7 save request,
 * with the chosen flag. On reply 207 the new flag is written to the in-memory user and the file
 * cache. childFlag is the one piece of state shared by the clicks, the redraw and submit.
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

public class SettingUserChildActivity extends BaseActivity {

	private LinearLayout ll_ganqingtip;
	
	private LinearLayout ll_choiceitem1,ll_choiceitem2,ll_choiceitem3;
	private ImageView iv_choice1,iv_choice2,iv_choice3;
	
	/**
	 * 0 means no choice; the rows assign 1, 2 or 3, and only a positive value enables the finish
	 * button.
	 */
	private Integer childFlag = 0;
	
	private Button bt_finish;
	
	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch(msg.what){
		case 0:
			// Login is rechecked on every redraw, so the screen leaves for login rather than
			// drawing without a user.
			if(getLoginUserInfo()!=null){
				checkMarryFlag(childFlag);
				checkSubmitEnable();
			}else{
				jumpToLogin();
			}
			break;
		case 207:
			// Closed before processing, so the loading dialog shown by submit disappears on both
			// error and success.
			LoadingUtil.close();
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToastTest(curActivity, "207接口用户信息完善失败，失败原因："+ resultMsg);
				}
			},new HttpProcesser.OnSuccess<IF2_7SaveUserInfoResponse>(){

				@Override
				public void onSuccess(IF2_7SaveUserInfoResponse resp) {
					//更新内存和文件中的用户状态
					getLoginUserInfo().setChildFlag(childFlag);
					updateUserInfoFileCache();
					SettingUserChildActivity.dismiss();
				}}, IF2_7SaveUserInfoResponse.class);
			break;
		}
		return false;
	}
	
	/**
	 * Maps the flag to one check mark: 2 shows iv_choice1, 1 shows iv_choice2 and 3 shows
	 * iv_choice3. Rows 1, 2 and 3 therefore assign 2, 1 and 3. A flag of 0 or any other value
	 * hides all marks and shows the tip instead.
	 */
	private void checkMarryFlag(Integer flag) {
		switch (flag) {
		case 0:
			ll_ganqingtip.setVisibility(View.VISIBLE);
			iv_choice1.setVisibility(View.GONE);
			iv_choice2.setVisibility(View.GONE);
			iv_choice3.setVisibility(View.GONE);
			break;
		case 1:
			ll_ganqingtip.setVisibility(View.GONE);
			iv_choice1.setVisibility(View.GONE);
			iv_choice2.setVisibility(View.VISIBLE);
			iv_choice3.setVisibility(View.GONE);
			break;
		case 2:
			ll_ganqingtip.setVisibility(View.GONE);
			iv_choice1.setVisibility(View.VISIBLE);
			iv_choice2.setVisibility(View.GONE);
			iv_choice3.setVisibility(View.GONE);
			break;
		case 3:
			ll_ganqingtip.setVisibility(View.GONE);
			iv_choice1.setVisibility(View.GONE);
			iv_choice2.setVisibility(View.GONE);
			iv_choice3.setVisibility(View.VISIBLE);
			break;
		default:
			ll_ganqingtip.setVisibility(View.VISIBLE);
			iv_choice1.setVisibility(View.GONE);
			iv_choice2.setVisibility(View.GONE);
			iv_choice3.setVisibility(View.GONE);
			break;
		}
	}
	
	
	@Override
	public void initView() {
		
		setContentView(R.layout.activity_settingchild);
		ll_ganqingtip = $(R.id.ll_ganqingtip);
		
		ll_choiceitem1 = $(R.id.ll_choiceitem1);
		ll_choiceitem2 = $(R.id.ll_choiceitem2);
		ll_choiceitem3 = $(R.id.ll_choiceitem3);
		
		iv_choice1 = $(R.id.iv_choice1);
		iv_choice2 = $(R.id.iv_choice2);
		iv_choice3 = $(R.id.iv_choice3);
		
		ll_choiceitem1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row 1 stores 2, which is the case that shows iv_choice1.
				childFlag = 2;
				handler.sendEmptyMessage(0);
			}
		});
		ll_choiceitem2.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				childFlag = 1;
				handler.sendEmptyMessage(0);
			}
		});
		
		ll_choiceitem3.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				childFlag = 3;
				handler.sendEmptyMessage(0);
			}
		});
		
		bt_finish = $(R.id.bt_finish);
		
		
		//初始化用户状态
		if(getLoginUserInfo()!=null){
			// Starting from the saved flag pre-selects the stored choice when the screen opens.
			childFlag= getLoginUserInfo().getChildFlag();
		}else{
			jumpToLogin();
		}
		// Posted even after jumpToLogin; the message-0 case checks login again before drawing.
		handler.sendEmptyMessage(0);
	}

	public void checkSubmitEnable() {
		// For example, 0 or a negative value disables the button, and 1, 2 or 3 enables it.
		if (childFlag > 0 ) {
			bt_finish.setEnabled(true);
		} else {
			bt_finish.setEnabled(false);
		}
	}
	
	/**
	 * Submits the chosen flag. It has the View signature of a layout onClick handler, and the
	 * finish button is enabled only when childFlag is positive.
	 */
	public void submit(View view){
		
		// 提交用户生育信息
		LoadingUtil.showLoadingDialog(this);
		if(getLoginUserInfo()!=null){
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
			// This later call replaces the stored flag copied above, so the request carries the
			// on-screen choice and not the saved value.
			requestData.setChildFlag(childFlag);
			
			IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
		}else{
			LoadingUtil.close();
			jumpToLogin();
		}
	}

	@Override
	public String getCommonTitle() {
		return "是否有小孩";
	}

}
