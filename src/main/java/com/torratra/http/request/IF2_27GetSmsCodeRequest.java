/*
 * Request for an SMS code, holding the phone number and the kind of verification it is for; both
 * fields start with defaults instead of null.
 */
package com.torratra.http.request;

// 获取短信验证码请求参数

public class IF2_27GetSmsCodeRequest {


    private String telNum = "";
    
	/**
	 * The default of -1 lies outside the 0 to 2 values in the note, so a type that was never set
	 * can be told apart from a real one.
	 */
	private int verifyType = -1;	//验证类型 0：注册用户 1：申请V用户 2：申请会员用户

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public int getVerifyType() {
		return verifyType;
	}

	public void setVerifyType(int verifyType) {
		this.verifyType = verifyType;
	}
}
