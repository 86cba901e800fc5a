/*
 * Shows the about page in a WebView, passing the app version as a query parameter, and hands links
 * with non-web schemes to other apps.
 */
package com.torratra.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torratra.AppConfig;
import com.torratra.R;
import com.torratra.framework.BaseActivity;
import com.torratra.util.VersionUtil;

public class AboutActivity extends BaseActivity {

	private WebView wv_aboutus;

	@Override
	public void initView() {
		super.setContentView(R.layout.activity_aboutus);
		wv_aboutus = $(R.id.wv_aboutus);

		// 加载网页
		wv_aboutus.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean shouldOverrideUrlLoading;
				if (url.startsWith("http:") || url.startsWith("https:")) {
					shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					shouldOverrideUrlLoading = true;
				}
				return shouldOverrideUrlLoading;
			}
		});

		// Built the same way as the agreement address: dataNotify is stripped, then the about path
		// plus a versionName parameter from VersionUtil is appended.
		String webUrl = AppConfig.getAppNotifyUrl(curActivity).replace("dataNotify", "") + "system/toAbout.action?versionName="
				+ VersionUtil.getAppVersion(this);
		wv_aboutus.loadUrl(webUrl);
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
		return "关于加邻";
	}

}
