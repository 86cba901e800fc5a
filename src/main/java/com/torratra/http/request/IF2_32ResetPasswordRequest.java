/*
 * Parameters for a password reset, carrying the old and new passwords and the user's phone number
 * as plain Strings; nothing here compares the passwords or checks that the new one differs.
 */
package com.torratra.http.request;

// IF2_32.重置密码

public class IF2_32ResetPasswordRequest {

	/** 原密码*/
	private String srcPassWord;

	/**新密码*/
	private String newPassWord;

	/**用户电话号码*/
	private String userTel;

	public String getSrcPassWord() {
		return srcPassWord;
	}

	public void setSrcPassWord(String srcPassWord) {
		this.srcPassWord = srcPassWord;
	}

	public String getNewPassWord() {
		return newPassWord;
	}

	public void setNewPassWord(String newPassWord) {
		this.newPassWord = newPassWord;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

}
