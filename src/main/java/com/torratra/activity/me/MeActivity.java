/*
 * Drives the "me" tab. It shows the logged-in user's avatar, verification badge, name, sex icon
 * and mood, opens the edit, index and settings pages, and manages red dots. onCreateView inflates
 * the layout and calls initView, which binds views and posts message 0. handleMessageUI fills the
 * profile on that message and then calls showRedFunctions. onResume posts message 0 again, so each
 * return to the tab redraws the profile and re-runs the red-dot checks, including a new version
 * request.
 */
package com.torratra.activity.me;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.bean.user.UserInfo;
import com.torratra.framework.PageViewFragment;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_28AppClientUpdateRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_28AppClientUpdateResponse;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.VersionUtil;
import com.torratra.view.CircleImageView;

/**
 * ************************************************************
 * 
 * 类名称：我
 * 
 *       父类： {@link PageViewFragment}  
 * ************************************************************
 */
public class MeActivity extends PageViewFragment {

	private CircleImageView		iv_myHeader;
	private ImageView			iv_myHeaderVip;
	private TextView			tv_myName;
	private ImageView			iv_userSex;
	private TextView			tv_myxinqing;
	private LinearLayout		ll_medetailedit;
	private LinearLayout		ll_myIndex;
	private LinearLayout		ll_setting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_me, container, false);
		initView();
		return rootView;
	}

	public void initView() {
		ll_medetailedit = $(R.id.ll_medetailedit);
		ll_medetailedit.setOnClickListener(this);
		ll_myIndex = $(R.id.ll_myIndex);
		ll_myIndex.setOnClickListener(this);
		ll_setting = $(R.id.ll_setting);
		ll_setting.setOnClickListener(this);

		iv_myHeader = $(R.id.iv_myHeader);
		iv_myHeaderVip = $(R.id.iv_myHeaderVip);
		tv_myName = $(R.id.tv_myName);
		iv_userSex = $(R.id.iv_userSex);
		tv_myxinqing = $(R.id.tv_myxinqing);
		// Rendering goes through the handler so the first fill runs through handleMessageUI
		// exactly like later refreshes.
		handler.sendEmptyMessage(0);
	}

	public void back() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_medetailedit:
			// 取消红点
			hideRedFunction("10003");
			ActivityUtil.startActivity(getActivity(), MeEditActivity.class, null, 0);
			break;
		case R.id.ll_myIndex:
			ActivityUtil.startActivity(getActivity(), MyIndexActivity.class, null, 0);
			break;
		case R.id.ll_setting:
			ActivityUtil.startActivity(getActivity(), SettingActivity.class, null, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelectPageInit() {

	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 0:
			// A null user leaves every profile view as it was, but the red dots are still set up.
			UserInfo userInfo = getLoginUserInfo();
			if (userInfo != null) {
				if (CommonUtil.isNotEmpty(userInfo.getHeadPic())) {
					ImageHelper.getInstance_2().displayImage(userInfo.getHeadPic(), iv_myHeader);
				}
				// 认证标识
				if (CommonUtil.isNotEmpty(userInfo.getAuthTime())) {
					iv_myHeaderVip.setVisibility(View.VISIBLE);
				} else {
					iv_myHeaderVip.setVisibility(View.GONE);
				}
				tv_myName.setText(userInfo.getUserName());
				// Only a uSex of 1 selects the male icon; null or any other value falls to the
				// other drawable.
				if (userInfo.getuSex() != null && 1 == userInfo.getuSex().intValue()) {
					iv_userSex.setImageResource(R.drawable.male);
				} else {
					iv_userSex.setImageResource(R.drawable.famaile);
				}
				tv_myxinqing.setText(CommonUtil.isEmpty(userInfo.getUserMood()) ? "这个家伙很懒什么也没有留下" : userInfo.getUserMood());

			}
			// 初始化红点
			showRedFunctions();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	protected void showRedFunctions() {
		// 用户信息修改红点
		doFunctionCode(context, ll_medetailedit, "10003");

		// 最新版本红点
		IF2_28AppClientUpdateRequest requestData = new IF2_28AppClientUpdateRequest();
		IF2Client.send(context, requestData, new HttpHelp.HttpResponseListener() {
			@Override
			public void onHttpResponse(CommonResponse responseData, int id) {
				processHttpMsg(responseData, null, new HttpProcesser.OnSuccess<IF2_28AppClientUpdateResponse>() {
					@Override
					public void onSuccess(IF2_28AppClientUpdateResponse resp) {
						if (resp != null && CommonUtil.isNotEmpty(resp.getVersionCode())) {
							// Versions are compared as strings for inequality, not ordered. A
							// local 12 against a server "13" or "11" both show the dot, "12" shows
							// none, and a null local code becomes "null" and also differs.
							Integer oldVersion = VersionUtil.getAppVersionCode(context);
							String newVersion = resp.getVersionCode();
							// 版本不一致
							if (CommonUtil.isNotEmpty(newVersion) && !String.valueOf(oldVersion).equals(newVersion)) {
								// This path only ever shows the dot; it never hides it.
								showRedDot(ll_setting, true);
							}
						}
					}

				}, IF2_28AppClientUpdateResponse.class);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 刷新用户信息
		handler.sendEmptyMessage(0);
	}

}
