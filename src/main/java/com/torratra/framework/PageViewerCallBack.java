/*
 * Callback invoked on a page when it is selected during page switching.
 */
package com.torratra.framework;

public interface PageViewerCallBack {
	/***
	 * 选中页卡初始化事件，在页面切换时回调 <br/>
	 */
	public void onSelectPageInit();
}
