/*
 * Request that carries one phone number string, telenetNum, for looking up a user.
 */
package com.torratra.http.request;

// 获取用户信息

public class IF2_60GetUserByTelRequest {
	
	private String telenetNum;

	public String getTelenetNum() {
		return telenetNum;
	}

	public void setTelenetNum(String telenetNum) {
		this.telenetNum = telenetNum;
	}
	
	

}
