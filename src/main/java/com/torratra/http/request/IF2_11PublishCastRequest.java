/*
 * Mutable holder for the parameters of a publish-cast call: who posts (userId with authToken),
 * where the cast goes (class and channel, each as an id or code plus a name), and what it carries
 * (a type, text, up to nine picture strings, and a video URL with its picture). It has no logic.
 * Every setter stores its argument as given and every getter returns it unchanged, so checks on
 * required fields or limits must happen in the caller or the receiver.
 */
package com.torratra.http.request;

// IF2_11.发表博文请求参数

public class IF2_11PublishCastRequest {
	
	/**
	 * userId is a primitive int, so an unset id reads as 0 rather than null, and a receiver cannot
	 * tell an unset id from an explicit 0.
	 */
	private int userId;
	private String authToken;
	private String className;
	private String classCode;
	/**
	 * channelId is also a primitive int that defaults to 0, while channelName is a separate
	 * String, so nothing here keeps the id and the name consistent.
	 */
	private int channelId; 
	private String channelName;
	/**
	 * castType is an int with default 0, and this class defines and checks no values for it.
	 */
	private int castType; 
	private String castContent;
	/**
	 * The nine picture slots are separate fields rather than a list, so there are at most nine
	 * pictures and any slot left unset stays null.
	 */
	private String castPic1;
	private String castPic2;
	private String castPic3;
	private String castPic4;
	private String castPic5;
	private String castPic6;
	private String castPic7;
	private String castPic8;
	private String castPic9;
	private String vedioUrl;
	private String vedioPic;
	
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public int getCastType() {
		return castType;
	}
	public void setCastType(int castType) {
		this.castType = castType;
	}
	public String getCastContent() {
		return castContent;
	}
	public void setCastContent(String castContent) {
		this.castContent = castContent;
	}
	public String getClassCode() {
		return classCode;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getCastPic1() {
		return castPic1;
	}
	public void setCastPic1(String castPic1) {
		this.castPic1 = castPic1;
	}
	public String getCastPic2() {
		return castPic2;
	}
	public void setCastPic2(String castPic2) {
		this.castPic2 = castPic2;
	}
	public String getCastPic3() {
		return castPic3;
	}
	public void setCastPic3(String castPic3) {
		this.castPic3 = castPic3;
	}
	public String getCastPic4() {
		return castPic4;
	}
	public void setCastPic4(String castPic4) {
		this.castPic4 = castPic4;
	}
	public String getCastPic5() {
		return castPic5;
	}
	public void setCastPic5(String castPic5) {
		this.castPic5 = castPic5;
	}
	public String getCastPic6() {
		return castPic6;
	}
	public void setCastPic6(String castPic6) {
		this.castPic6 = castPic6;
	}
	public String getCastPic7() {
		return castPic7;
	}
	public void setCastPic7(String castPic7) {
		this.castPic7 = castPic7;
	}
	public String getCastPic8() {
		return castPic8;
	}
	public void setCastPic8(String castPic8) {
		this.castPic8 = castPic8;
	}
	public String getCastPic9() {
		return castPic9;
	}
	public void setCastPic9(String castPic9) {
		this.castPic9 = castPic9;
	}
	public String getVedioUrl() {
		return vedioUrl;
	}
	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}
	public String getVedioPic() {
		return vedioPic;
	}
	public void setVedioPic(String vedioPic) {
		this.vedioPic = vedioPic;
	}


}
