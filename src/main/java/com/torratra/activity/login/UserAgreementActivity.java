/*
 * Shows the service agreement page inside a WebView, at an address derived from the app's notify
 * URL.
 */
package com.torratra.activity.login;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torratra.AppConfig;
import com.torratra.R;
import com.torratra.framework.BaseActivity;

/**
 * ************************************************************
 * 
 * 类名称：用户协议页面
 * 
 * ************************************************************
 */
public class UserAgreementActivity extends BaseActivity {
	private WebView wv_userAgreement;// 加载用户协议的容器
	

	@Override
	public void initView() {
		super.setContentView(R.layout.activity_useragreement);
		wv_userAgreement = $(R.id.wv_useragreement);
		// 加载网页
		wv_userAgreement.setWebViewClient(new WebViewClient());

		// Every occurrence of dataNotify is removed from the notify URL before the license path is
		// appended, so a base ending in dataNotify yields that base followed by
		// system/toLicense.action.
		String webUrl = AppConfig.getAppNotifyUrl(curActivity).replace("dataNotify", "") + "system/toLicense.action";
		wv_userAgreement.loadUrl(webUrl);

	}
	
	
	@Override
	public void onClick(View view) {
		
	}
	
	@Override
	protected boolean handleMessageUI(Message msg) {
		
		return false;
	}
	
	@Override
	public String getCommonTitle() {
		return "加邻服务协议";
	}
}
