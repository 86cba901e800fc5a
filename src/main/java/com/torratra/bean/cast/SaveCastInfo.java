/*
 * Holds the data of one cast as plain mutable fields: the user's id, name, sex, head picture and
 * auth token, the channel, the cast type and content, a class code and name, nine picture slots,
 * and a video URL with its preview picture. Equality and hashing depend on id alone. Two instances
 * with the same id are therefore equal, and replace each other in hash-based collections, whatever
 * their other fields hold. Changing id after an instance is stored in a HashSet or used as a
 * HashMap key leaves it filed under its old hash.
 */
package com.torratra.bean.cast;

public class SaveCastInfo {
	/**
	 * Defaults to 0 until setId is called, and 0 counts as an ordinary id in equals and hashCode.
	 */
	private int id;
	private int userId;
	private String userName;
	/**
	 * The only boxed field, so unlike the int fields it can be null when never set; the int fields
	 * default to 0 instead.
	 */
	private Integer uSex;
	private String headPic;
	private String authToken;
	private int channelId;
	private String channelName;
	private int castType;
	private String castContent;
	private String classCode;
	private String className;
	/**
	 * Pictures sit in nine fixed fields rather than a collection. Code that fills or reads them
	 * must pick each slot by name, and there is no tenth slot.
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getuSex() {
		return uSex;
	}

	public void setuSex(Integer uSex) {
		this.uSex = uSex;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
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

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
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

	/**
	 * Equal when obj is this same instance, or any SaveCastInfo, subclasses included, with the
	 * same id. Null and objects of other classes are unequal. For example, two instances with id 7
	 * but different channel names are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj)
			return result;

		if (obj == null || this == null) {
			return false;
		}

		if (obj instanceof SaveCastInfo) {
			SaveCastInfo castInfo = (SaveCastInfo) obj;
			if (castInfo.getId() != this.getId()) {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Returning id keeps hashCode consistent with equals: equal ids give equal hashes, so id 42
	 * hashes to 42. Every instance whose id was never set shares hash 0 and equals every other
	 * such instance.
	 */
	@Override
	public int hashCode() {
		return id;
	}
}
