/*
 * Settings screen with rows for changing the password, checking for updates and opening the about
 * page, plus logout. Version checks share the cached IF2_28 response in MemoryCache. Message 0
 * only marks the update row, and message 2, from a tap, also starts the update task. Either one
 * first posts message 1 to fetch the response when nothing is cached. The 228 reply caches the
 * response and replays 0, and also 2 when isNeedUpdate is set. Logout sends IF2_37, and its 237
 * reply clears all local user state before returning to login.
 */
package com.torratra.activity.me;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.activity.login.LoginActivity;
import com.torratra.cache.MemoryCache;
import com.torratra.cache.ShareUtil;
import com.torratra.cache.common.UserInfoUtil;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_28AppClientUpdateRequest;
import com.torratra.http.request.IF2_37UserLoginOutRequest;
import com.torratra.http.response.IF2_28AppClientUpdateResponse;
import com.torratra.http.response.IF2_37UserLoginOutResponse;
import com.torratra.task.CheckVersionTask;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.FontHelper;
import com.torratra.util.RedDotUtil;
import com.torratra.util.RongUtil;
import com.torratra.util.ToastUtil;
import com.torratra.util.VersionUtil;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

	private LinearLayout ll_updatepassword, ll_updateversion, ll_aboutjl;

	private TextView tv_versionname;

	/**
	 * Set when the update row is tapped before version info is cached, so the 228 success handler
	 * can replay the tap once and then clear it.
	 */
	private boolean isNeedUpdate = false;// 是否需要更新APP

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.ll_updatepassword:
			ActivityUtil.startActivity(this, UpdatePasswordActivity.class, null, 0);
			break;
		case R.id.ll_updateversion:
			handler.sendEmptyMessage(2);
			break;
		case R.id.ll_aboutjl:
			ActivityUtil.startActivity(this, AboutActivity.class, null, 0);
			break;
		default:
			break;
		}

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_setting);
		FontHelper.applyDefaultFont(this, findViewById(R.id.activity_root)) ;
		ll_aboutjl = $(R.id.ll_aboutjl);
		ll_aboutjl.setOnClickListener(this);
		ll_updatepassword = $(R.id.ll_updatepassword);
		ll_updatepassword.setOnClickListener(this);
		ll_updateversion = $(R.id.ll_updateversion);
		ll_updateversion.setOnClickListener(this);
		tv_versionname = $(R.id.tv_versionname);
		// The startup check only shows the new version name and red dot; it never starts the
		// update task.
		handler.sendEmptyMessage(0);
	}
	
	
	/**
	 * Sends the logout request with the account number from the logged-in user; the reply is
	 * handled as message 237. Nothing in this class calls it; its View parameter matches a layout
	 * onClick handler.
	 */
	public void logout(View view){
		
		IF2_37UserLoginOutRequest requestData = new IF2_37UserLoginOutRequest();
		requestData.setUserAccount(getLoginUserInfo().getTelenetNum());
		IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
	}

	@Override
	public String getCommonTitle() {
		return "设置";
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {

		case 0:
			// 比较版本号
			if (MemoryCache.if228Resp != null && CommonUtil.isNotEmpty(MemoryCache.if228Resp.getVersionCode())) {
				// String equality, not ordering: with app code 12, a cached "13" or "11" both
				// count as a new version, and only "12" matches.
				if (!String.valueOf(VersionUtil.getAppVersionCode(this)).equals(MemoryCache.if228Resp.getVersionCode())) {
					tv_versionname.setText(MemoryCache.if228Resp.getVersionName());
					// 显示小红点
					View redDot = ll_updateversion.findViewById(R.id.iv_commonreddot);
					if (redDot != null) {
						RedDotUtil.showDot((ImageView) redDot);
					}
				}
			} else {
				// With no cached response, message 1 fetches it; the 228 success handler caches it
				// and posts 0 again.
				handler.sendEmptyMessage(1);
			}
			break;
		case 1:
			IF2_28AppClientUpdateRequest requestData = new IF2_28AppClientUpdateRequest();
			IF2Client.send(this, requestData, new HttpHelp.HttpResponseListenerSupport(handler));
			break;
		case 2:
			// 版本更新信息已缓存时直接比较，否则先请求
			if (MemoryCache.if228Resp != null && CommonUtil.isNotEmpty(MemoryCache.if228Resp.getVersionCode())) {
				IF2_28AppClientUpdateResponse resp = MemoryCache.if228Resp;
				Integer oldVersion = VersionUtil.getAppVersionCode(this);
				String newVersion = resp.getVersionCode();
				if (CommonUtil.isNotEmpty(newVersion)) {
					if (!String.valueOf(oldVersion).equals(newVersion)) {
						tv_versionname.setText(resp.getVersionName());
						// 显示小红点
						View redDot = ll_updateversion.findViewById(R.id.iv_commonreddot);
						if (redDot != null) {
							RedDotUtil.showDot((ImageView) redDot);
						}
						// 校验版本
						Thread checkVersionTask = new Thread(new CheckVersionTask(this, resp));
						checkVersionTask.start();
					} else {
						// 当前已经是最新版本.
						ToastUtil.showLongToast(curActivity, "您的APP已经是最新版本.");
					}
				}
			} else {
				handler.sendEmptyMessage(1);
				// Marks that this tap should be replayed as message 2 once the fetched response is
				// cached.
				isNeedUpdate = true;
			}
			break;
		case 228:
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToastTest(curActivity, "228获取版本更新信息接口失败，失败原因：" + resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_28AppClientUpdateResponse>() {

				@Override
				public void onSuccess(IF2_28AppClientUpdateResponse resp) {
					if (resp != null && CommonUtil.isNotEmpty(resp.getVersionCode())) {
						// Cache first: cases 0 and 2 both read MemoryCache.if228Resp and would
						// fetch again if it were still empty.
						MemoryCache.initIf228Resp(resp);
						handler.sendEmptyMessage(0);
						if(isNeedUpdate){
							handler.sendEmptyMessage(2);
							isNeedUpdate = false;
						}
					} else {
						// A response without a version code is not cached, and isNeedUpdate stays
						// set for a later successful reply.
						ToastUtil.showLongToastTest(curActivity, "228获取版本更新信息接口响应为NULL");
					}
				}
			}, IF2_28AppClientUpdateResponse.class);
			break;
		case 237:
			processHttpMsg(msg, new HttpProcesser.OnError() {
				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToast(curActivity,"注销失败");
				}
			}, new HttpProcesser.OnSuccess<IF2_37UserLoginOutResponse>() {

				@Override
				public void onSuccess(IF2_37UserLoginOutResponse resp) {
					// 清除用户信息，融云客户端下线
					UserInfoUtil.delAllUserInfo(curActivity);
					RongUtil.getInstance().loginOut();
					// 清除缓存的用户特定数据
					ShareUtil.Common.setUnuse(curActivity);
					MemoryCache.clearUserMemory();
					// 跳转到登录页
					ActivityUtil.startActivity(curActivity, LoginActivity.class, null, 0);
					finishAll();
				}
			},IF2_37UserLoginOutResponse.class);
			
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Like logout, this has the View signature of a layout onClick handler and is not called
	 * within this class.
	 */
	public void startAnim(View view) {
		ActivityUtil.startActivity(this, AnimActivity.class, null, 0);

	}

}
