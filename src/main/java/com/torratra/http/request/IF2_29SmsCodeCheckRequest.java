/*
 * Parameters for checking an SMS code: the phone number sent to the earlier code request, the code
 * the user entered, and the verification type. Unlike the code request, verifyType here is an
 * Integer, so an unset type is null rather than -1.
 */
package com.torratra.http.request;

// IF2_29.短信验证码检查

public class IF2_29SmsCodeCheckRequest {

	/** 上以接口（获取短信验证码）中传递的 用户电话号码 */
	private String userTel;

	/** 验证码 */
	private String verifyCode;

	/** 验证类型 0：注册用户 1：申请V用户 2：申请会员用户 */
	private Integer verifyType;

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public Integer getVerifyType() {
		return verifyType;
	}

	public void setVerifyType(Integer verifyType) {
		this.verifyType = verifyType;
	}

}
