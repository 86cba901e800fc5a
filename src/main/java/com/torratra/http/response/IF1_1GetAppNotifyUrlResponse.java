/*
 * Response that holds one value, the URL for app update notices, stored and returned unchanged.
 */
package com.torratra.http.response;

/** IF1_1.获取程序更新接口 返回参数 **/
public class IF1_1GetAppNotifyUrlResponse {
	/** App通知更新URL */
	private String appNotifyUrl;

	public String getAppNotifyUrl() {
		return appNotifyUrl;
	}

	public void setAppNotifyUrl(String appNotifyUrl) {
		this.appNotifyUrl = appNotifyUrl;
	}
}
