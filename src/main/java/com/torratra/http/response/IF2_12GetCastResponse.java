/*
 * Flat result of fetching one cast. It holds an author block (ids, codes, name, sex, head
 * picture), the cast itself (code, text, class, channel, type), nine full-size and nine small
 * picture slots, a video URL with its picture, counters and viewer flags, a creation time kept as
 * a String, and the list of comments. Every field is a nullable wrapper or reference, so an absent
 * value reads as null, never as 0. Getters return the stored objects, including the comment list,
 * without copying.
 */
package com.torratra.http.response;

import com.torratra.http.common.CommentInfo;

import java.util.List;

// IF2_12.获取博文反馈参数

public class IF2_12GetCastResponse {

	/**
	 * The accessors for vId, vCode, uCode, uName and uSex keep the lowercase letter after get or
	 * set (getvId, setuName). Renaming any of these fields means renaming its accessors in the
	 * same pattern.
	 */
	private Integer vId;
	private String vCode;
	/**
	 * userId and headPic use ordinary accessor names, unlike the u-prefixed fields around them.
	 */
	private Integer userId;  
	private String uCode;  
	private String uName;
	private Integer uSex; 
	private String headPic;    

	/**
	 * These cast fields mirror castContent, classCode and className in the publish request, and
	 * add castCode, which that request lacks.
	 */
	private String castCode;
	private String castContent;
	private String classCode;
	private String className;
	/**
	 * castPic1 to castPic9 pair by number with castMinPic1 to castMinPic9 below. Nothing links a
	 * slot to its partner, so a slot can be filled in one set and null in the other.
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
	private String castMinPic1;
	private String castMinPic2;
	private String castMinPic3;
	private String castMinPic4;
	private String castMinPic5;
	private String castMinPic6;
	private String castMinPic7;
	private String castMinPic8;
	private String castMinPic9;
	/**
	 * The video fields keep the same vedioUrl and vedioPic spelling as the publish request.
	 */
	private String vedioUrl;
	private String vedioPic;
	/**
	 * The counts are Integer, so a count that was never sent reads as null rather than zero, and
	 * callers must handle null before doing arithmetic.
	 */
	private Integer focusNum;
	private Integer replyNum;
	private Integer praiseNum;
	private Integer storeNum;
	/**
	 * isFocus, isPraise and isStore are Integer flags, not booleans, and this class defines no
	 * values for them.
	 */
	private Integer isFocus; 
	private Integer isPraise; 
	private Integer isStore; 

	/**
	 * createTime is a plain String, so no date parsing or time zone handling happens here.
	 */
	private String createTime; 
	
	/**
	 * The channel fields and castType are Integer here, while the publish request uses int, so a
	 * cast returned without them yields null instead of 0.
	 */
	private Integer channelId;
	private String channelName;
	private Integer castType;

	/**
	 * castCommentList is held by reference, so changes made through the returned list also change
	 * this response.
	 */
	private List<CommentInfo> castCommentList;

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Integer getCastType() {
		return castType;
	}

	public void setCastType(Integer castType) {
		this.castType = castType;
	}

	public Integer getvId() {
		return vId;
	}

	public void setvId(Integer vId) {
		this.vId = vId;
	}

	public String getvCode() {
		return vCode;
	}

	public void setvCode(String vCode) {
		this.vCode = vCode;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getuCode() {
		return uCode;
	}

	public void setuCode(String uCode) {
		this.uCode = uCode;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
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

	public String getCastCode() {
		return castCode;
	}

	public void setCastCode(String castCode) {
		this.castCode = castCode;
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

	public String getCastMinPic1() {
		return castMinPic1;
	}

	public void setCastMinPic1(String castMinPic1) {
		this.castMinPic1 = castMinPic1;
	}

	public String getCastMinPic2() {
		return castMinPic2;
	}

	public void setCastMinPic2(String castMinPic2) {
		this.castMinPic2 = castMinPic2;
	}

	public String getCastMinPic3() {
		return castMinPic3;
	}

	public void setCastMinPic3(String castMinPic3) {
		this.castMinPic3 = castMinPic3;
	}

	public String getCastMinPic4() {
		return castMinPic4;
	}

	public void setCastMinPic4(String castMinPic4) {
		this.castMinPic4 = castMinPic4;
	}

	public String getCastMinPic5() {
		return castMinPic5;
	}

	public void setCastMinPic5(String castMinPic5) {
		this.castMinPic5 = castMinPic5;
	}

	public String getCastMinPic6() {
		return castMinPic6;
	}

	public void setCastMinPic6(String castMinPic6) {
		this.castMinPic6 = castMinPic6;
	}

	public String getCastMinPic7() {
		return castMinPic7;
	}

	public void setCastMinPic7(String castMinPic7) {
		this.castMinPic7 = castMinPic7;
	}

	public String getCastMinPic8() {
		return castMinPic8;
	}

	public void setCastMinPic8(String castMinPic8) {
		this.castMinPic8 = castMinPic8;
	}

	public String getCastMinPic9() {
		return castMinPic9;
	}

	public void setCastMinPic9(String castMinPic9) {
		this.castMinPic9 = castMinPic9;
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
	 * Returns the Integer as stored; assigning it to an int unboxes it and throws
	 * NullPointerException when no count was set.
	 */
	public Integer getFocusNum() {
		return focusNum;
	}

	public void setFocusNum(Integer focusNum) {
		this.focusNum = focusNum;
	}

	public Integer getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(Integer replyNum) {
		this.replyNum = replyNum;
	}

	public Integer getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(Integer praiseNum) {
		this.praiseNum = praiseNum;
	}

	public Integer getStoreNum() {
		return storeNum;
	}

	public void setStoreNum(Integer storeNum) {
		this.storeNum = storeNum;
	}

	public Integer getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(Integer isFocus) {
		this.isFocus = isFocus;
	}

	public Integer getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(Integer isPraise) {
		this.isPraise = isPraise;
	}

	public Integer getIsStore() {
		return isStore;
	}

	public void setIsStore(Integer isStore) {
		this.isStore = isStore;
	}

	
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the stored list itself, which is null when none was set, so check it before
	 * iterating.
	 */
	public List<CommentInfo> getCastCommentList() {
		return castCommentList;
	}

	/**
	 * Stores the caller's list without copying it, so later changes the caller makes to that list
	 * show through here.
	 */
	public void setCastCommentList(List<CommentInfo> castCommentList) {
		this.castCommentList = castCommentList;
	}



}
