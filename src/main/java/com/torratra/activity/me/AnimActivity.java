/*
 * Shows a local HTML animation from the app assets in a WebView with a transparent background and
 * JavaScript enabled.
 */
package com.torratra.activity.me;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torratra.R;
import com.torratra.framework.BaseActivity;

/**
 * ************************************************************
 * 
 * 类名称：圆形动画
 * 
 * ************************************************************
 */
public class AnimActivity extends BaseActivity {
	private WebView wv_anim;

	@Override
	protected boolean handleMessageUI(Message msg) {
		return false;
	}

	@Override
	public void initView() {
		super.setContentView(R.layout.activity_anim);
		wv_anim = $(R.id.wv_anim);
		// Clearing both the background colour and the background drawable's alpha lets whatever
		// lies behind the WebView show through the page.
		wv_anim.setBackgroundColor(0);
		wv_anim.getBackground().setAlpha(0);
		wv_anim.getSettings().setJavaScriptEnabled(true);
		wv_anim.setWebViewClient(new WebViewClient());// 加载网页
		wv_anim.loadUrl("file:///android_asset/html/anim_ma.html");
	}

}
