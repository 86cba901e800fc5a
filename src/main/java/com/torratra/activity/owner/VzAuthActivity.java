/*
 * Lets a logged-in user apply for resident verification by sending the device's current location.
 * On open, initView shows the head image from the cached login user; when the user has none, it
 * asks the server for owner details instead. It also sends a usage record. A tap on bt_auth posts
 * message 10001 to the handler, which starts a Baidu location client; its callback sends the apply
 * request with the coordinates and stops locating. Server replies are parsed in handleMessageUI as
 * cases 218 and 224, and success in 224 marks the user verified and closes the screen.
 */
package com.torratra.activity.owner;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.BaseActivity;
import com.torratra.gps.BaiduLBS;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_18OwnerDetailRequest;
import com.torratra.http.request.IF2_24OwnerApplyVipRequest;
import com.torratra.http.request.IF2_58RecordAppUsedRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_18OwnerDetailResponse;
import com.torratra.http.response.IF2_24OwnerApplyVipResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.ToastUtil;
import com.torratra.util.VersionUtil;

/** 
 * 住户认证
 */
public class VzAuthActivity extends BaseActivity {

	private Button bt_auth;
	
	private ImageView imgnotpass_userhead;
	
	/**
	 * 防止连续快速发送请求
	 */
	private boolean isLbsing = false;
	
	/**
	 * Holds the latest location client only so that onDestroy can stop it if the screen closes
	 * while a fix is pending.
	 */
	private BaiduLBS curLbs;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bt_auth:
			// isLbsing is set in the 10001 case and cleared only in the location callback, so taps
			// do nothing while a fix is pending. Taps on a finishing screen are ignored too.
			if(!isLbsing && !isFinishing()){
				handler.sendEmptyMessage(10001);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		
		switch (msg.what) {
		
		// 获取住户信息
		case 218:
			// Both listed account codes show a toast and open login, 99998 opens login with
			// jumpType 1, and any other error shows the server's message.
			CommonResponse userInfoResponse = genralHttpCommonResponse(msg);
			HttpProcesser.process(userInfoResponse, new HttpProcesser.OnError() {
				public void onError(String resultCode, String resultMsg) {
					if ("218001".equals(resultCode)) {
						ToastUtil.showShotToast(curActivity, "用户异常，请更换账号登录");
						ActivityUtil.startActivity(getBaseContext(), LoginActivity.class, null, 0);
					} else if ("218002".equals(resultCode)) {
						ToastUtil.showShotToast(curActivity, "用户异常，请更换账号登录");
						ActivityUtil.startActivity(getBaseContext(), LoginActivity.class, null, 0);
					} else if ("99998".equals(resultCode)) {
						ActivityUtil.startActivity(getBaseContext(), LoginActivity.class, "jumpType", 1);
					} else {
						ToastUtil.showLongToast(resultMsg);
					}
				}
			},new HttpProcesser.OnSuccess<IF2_18OwnerDetailResponse>(){
				public void onSuccess(IF2_18OwnerDetailResponse resp) {
					//更新用户信息
					UserInfo loingUser = getLoginUserInfo();
					loingUser.setUserName(resp.getuName());
					loingUser.setAuthTime(resp.getAuthTime());
					loingUser.setHeadPic(resp.getHeadPic());
					
					ImageHelper.getInstance_2().showImage(resp.getHeadPic(),
							imgnotpass_userhead,
							R.drawable.album_default_loading_pic,
							R.drawable.album_default_loading_pic,
							VzAuthActivity.this, getReleaseBitMapListener());
				}
				
			},IF2_18OwnerDetailResponse.class);
			break;
		case 224:
			CommonResponse commonResponse24 = genralHttpCommonResponse(msg);
			HttpProcesser.process(commonResponse24,new HttpProcesser.OnError() {
						public void onError(String resultCode, String resultMsg) {
							if ("224001".equals(resultCode)) {
								ToastUtil.showShotToast(curActivity, "用户异常，请更换账号登录");
								ActivityUtil.startActivity(getBaseContext(), LoginActivity.class, null, 0);
							} else if ("224002".equals(resultCode)) {
								ToastUtil.showShotToast(curActivity, "居民认证失败，请检查后重试");
							} else if ("99998".equals(resultCode)) {
								ActivityUtil.startActivity(getBaseContext(), LoginActivity.class, "jumpType", 1);
							} else {
								ToastUtil.showLongToast(resultMsg);
							}
						}
					},new HttpProcesser.OnSuccess<IF2_24OwnerApplyVipResponse>() {
						public void onSuccess(IF2_24OwnerApplyVipResponse resp) {
							// Marks the cached user as verified, writes the cache through
							// updateUserInfoFileCache, then closes the screen.
							getLoginUserInfo().setVzLevel(1);
							updateUserInfoFileCache();
							ToastUtil.showShotToast(curActivity, "恭喜您，认证成功");
							finish();
						}
					},IF2_24OwnerApplyVipResponse.class);
			break;
			
		// 定位后发送认证请求
		case 10001:
			// Set before the client starts, so further taps are dropped until the callback clears
			// the flag.
			isLbsing = true;
			BaiduLBS lbs = new BaiduLBS();
			curLbs = lbs;
			lbs.setOnGetLocation(new BaiduLBS.OnGetLocation() {

				@Override
				public void onGetLocation(double latigute, double longigute,
						BDLocation location) {
					
					UserInfo loginUserInfo = getLoginUserInfo();
					// The login user may have expired since the screen opened, so it is read again
					// here; both paths stop the client and clear isLbsing.
					if(loginUserInfo == null){
						ToastUtil.showShotToast(curActivity, "当前登录用户已过期，请重新登录");
						ActivityUtil.startActivity(getBaseContext(), LoginActivity.class, null, 0);
						lbs.stop();
						isLbsing = false;
					}else{
						IF2_24OwnerApplyVipRequest requestData = new IF2_24OwnerApplyVipRequest();
						// The first callback value goes into lbsx and the second into lbsy.
						requestData.setLbsx(latigute);
						requestData.setLbsy(longigute);
						requestData.setUserId(loginUserInfo.getUserId());
						requestData.setAuthToken(loginUserInfo.getAuthToken());
						IF2Client.send(getCurActivity(), requestData, new HttpHelp.HttpResponseListenerSupport(handler));
						// Stopping right after the send keeps one fix from sending more than one
						// apply request.
						lbs.stop();
						isLbsing = false;
					}
				}
				
			});
			lbs.start();
			break;

		default:
			break;
		}
		return false;
	}
	
	@Override
	public void initView() {

		setContentView(R.layout.activity_vzauth);

		bt_auth = (Button) $(R.id.bt_auth);
		imgnotpass_userhead = (ImageView) $(R.id.imgnotpass_userhead);

		initData();

		initEvent();
	}

	public void initData() {
		// With no login user, the login screen opens and recordAppUse is skipped. recordAppUse
		// reads the user without a null check, so it relies on this test.
		UserInfo loginUserInfo = getLoginUserInfo();
		if(loginUserInfo==null){
			ToastUtil.showShotToast(curActivity, "当前登录用户已过期，请重新登录");
			ActivityUtil.startActivity(this, LoginActivity.class, null, 0);
		}else{
			// A cached head URL is shown directly. Only when there is none are owner details
			// requested, and case 218 fills in the URL and the image from the reply.
			if(CommonUtil.isNotEmpty(loginUserInfo.getHeadPic())){
				ImageHelper.getInstance_2().showImage(
						loginUserInfo.getHeadPic(),
						imgnotpass_userhead,
						R.drawable.album_default_loading_pic,
						R.drawable.album_default_loading_pic,
						this, getReleaseBitMapListener());
			}else{
				IF2_18OwnerDetailRequest requestData = new IF2_18OwnerDetailRequest();
				requestData.setUserId(loginUserInfo.getUserId());
				requestData.setAuthToken(loginUserInfo.getAuthToken());
				// The user's own id is also sent as villageUserId, so the details requested are
				// the user's own.
				requestData.setVillageUserId(loginUserInfo.getUserId());
				IF2Client.send(getCurActivity(), requestData,new HttpHelp.HttpResponseListenerSupport(handler));
			}
			recordAppUse();
		}
		
	}
	
	/**
	 * 访问页面发送 记录访问情况包
	 */
	private void recordAppUse(){
		UserInfo loginUserInfo = getLoginUserInfo();
		IF2_58RecordAppUsedRequest recordAppUsedRequest = new IF2_58RecordAppUsedRequest();
		recordAppUsedRequest.setVersionCode(""+VersionUtil.getAppVersionCode(curActivity));
		// Sends a fixed function code along with the app version code as a string, plus the login
		// user's id and token.
		recordAppUsedRequest.setFunctionCode("10002");
		recordAppUsedRequest.setUserId(loginUserInfo.getUserId());
		recordAppUsedRequest.setAuthToken(loginUserInfo.getAuthToken());
		IF2Client.send(this, recordAppUsedRequest, new HttpHelp.HttpResponseListenerSupport(handler));
	}

	public void initEvent() {
		bt_auth.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// curLbs is null if bt_auth was never used; otherwise the latest client is stopped before
		// the activity is torn down.
		if(curLbs != null){
			curLbs.stop();
		}
		super.onDestroy();
	}

	@Override
	public String getCommonTitle() {
		return "居民认证";
	}

}
