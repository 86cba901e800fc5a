/*
 * Carries one record as a mutable, serializable bean: identifiers, the posting user's details,
 * channel and class codes and names, text content, a numeric type, nine full-size and nine min
 * picture strings, a video URL and picture, four counters, three is-flags and a creation time kept
 * as a String. Each getter and setter only reads or writes its own field, with no validation,
 * derived values or links between fields. It holds the same fields as AddCastInfo plus user,
 * class, code, counter and flag fields. The two share no supertype, so copying between them must
 * be done field by field.
 */
package com.torratra.http.common;

import java.io.Serializable;

public class CastInfo implements Serializable {

	/**
	 * The value is explicit, so objects read from older streams get null for fields added later.
	 * Changing a field's type makes those reads fail, and changing this number rejects every
	 * earlier stream.
	 */
	private static final long serialVersionUID = -4717104655230543492L;

	private Integer					castId;

	private Integer					userId;

	/**
	 * The accessors are named getuCode, setuCode and likewise for uName and uSex, which bean
	 * introspection maps to the property names uCode, uName and uSex. Renaming one to getUCode
	 * would yield the property UCode instead and change what property-based binding sees.
	 */
	private String					uCode;

	private String					uName;

	/**
	 * uSex is a boxed Integer here while CommentInfo keeps its uSex as a String, so values moved
	 * between the two need converting.
	 */
	private Integer					uSex;

	private String					headPic;

	private String					castCode;

	private Integer					channelId;

	private String					channelName;

	private String					castContent;

	private String					classCode;

	private String					className;

	private Integer					castType;

	/**
	 * Nine full-size slots, each its own field; nothing enforces that they are filled in order or
	 * that a slot has a matching castMinPic, so readers should null-check each one.
	 */
	private String					castPic1;
	
	private String					castPic2;
	
	private String					castPic3;
	
	private String					castPic4;
	
	private String					castPic5;
	
	private String					castPic6;
	
	private String					castPic7;
	
	private String					castPic8;
	
	private String					castPic9;

	private String					castMinPic1;
	
	private String					castMinPic2;
	
	private String					castMinPic3;
	
	private String					castMinPic4;
	
	private String					castMinPic5;
	
	private String					castMinPic6;
	
	private String					castMinPic7;
	
	private String					castMinPic8;
	
	private String					castMinPic9;

	private String					vedioUrl;

	private String					vedioPic;

	/**
	 * Counts are boxed and start null; nothing here increments them or keeps them non-negative, so
	 * code that adds to them must handle null first.
	 */
	private Integer					focusNum;
	
	private Integer					replyNum;
	
	private Integer					praiseNum;
	
	private Integer					storeNum;
	
	/**
	 * The is-flags are Integer rather than Boolean, so any int value is accepted and null stays
	 * distinct from 0; nothing here limits them to particular values.
	 */
	private Integer					isFocus;
	
	private Integer					isPraise;
	
	private Integer					isStore;
	
	/**
	 * Held as a plain String, so no format is parsed or checked here and comparing two values
	 * compares text, not instants.
	 */
	private String					createTime;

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

	public Integer getCastId() {
		return castId;
	}

	public void setCastId(Integer castId) {
		this.castId = castId;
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

	public Integer getCastType() {
		return castType;
	}

	public void setCastType(Integer castType) {
		this.castType = castType;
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
}
