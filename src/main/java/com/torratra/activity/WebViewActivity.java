/*
 * Shows a web page whose address comes from the "url" entry of curBundle, and puts the page title
 * into the header once loading finishes. JavaScript, DOM storage, database, file access and zoom
 * are turned on. Links with a scheme other than http or https are handed to another app. dealUrl
 * adds user parameters to the first URL for certain hosts.
 */
package com.torratra.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.framework.BaseActivity;

/**
 * 网页
 */
public class WebViewActivity extends BaseActivity {

	private WebView wv_userAgreement;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		return false;
	}

	@Override
	public void initView() {
		super.setContentView(R.layout.activity_useragreement);
		final TextView tv_title = (TextView) $(R.id.tv_title);
		wv_userAgreement = (WebView) $(R.id.wv_useragreement);
		wv_userAgreement.setWebChromeClient(new WebChromeClient());
		final WebSettings setting = wv_userAgreement.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setAllowFileAccess(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setDomStorageEnabled(true);
		setting.setDatabaseEnabled(true);
		// 页面加载完成时改变标题内容
		wv_userAgreement.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				tv_title.setText(view.getTitle());
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean override = false;
				// Non-web schemes such as tel: or mailto: go to an app through ACTION_VIEW. The
				// result is true either way, so the WebView never loads them itself, even when no
				// app can open the link.
				if(!url.startsWith("http:") && !url.startsWith("https:")) {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 没有可处理该链接的应用
					}
					override = true;
				} else {
					override = super.shouldOverrideUrlLoading(view, url);
				}
				return override;
			}
		});
		// Only this first URL goes through dealUrl, and links followed later in the page load
		// unchanged.
		wv_userAgreement.loadUrl(dealUrl(curBundle.getString("url")));
	}

	// 站内链接结尾添加userId和telenetNum
	public String dealUrl(String url) {
		// A URL without a host, or one for any other host, is returned unchanged.
		String host = Uri.parse(url).getHost();
		if (host != null && (host.equalsIgnoreCase("www.appsite.example") || host.startsWith("192.168."))) {
			if (url.contains("?")) {
				url += "&userId=" + getLoginUserInfo().getUserId() + "&telenetNum=" + getLoginUserInfo().getTelenetNum();
			} else {
				url += "?userId=" + getLoginUserInfo().getUserId() + "&telenetNum=" + getLoginUserInfo().getTelenetNum();
			}
		}
		return url;
	}
}
