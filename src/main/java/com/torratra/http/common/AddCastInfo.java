/*
 * Holds one set of values as a mutable, serializable bean: a channel id and name, a text field, a
 * numeric type, a video picture and URL, nine full-size and nine min picture strings, a cast id,
 * and reply and praise counts. Each getter and setter only reads or writes its own field. There
 * are no defaults, validation or cross-field checks, so any mix of nulls is accepted. Callers
 * create it with the implicit no-argument constructor, fill it through the setters and read it
 * back through the getters; Java serialization writes every field declared here.
 */
package com.torratra.http.common;

import java.io.Serializable;

public class AddCastInfo implements Serializable {
	/**
	 * With a fixed value, a field added later is simply left null in objects read from older
	 * streams, while changing a field's type makes reading those streams fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so an unset id stays null rather than 0; unboxing it into an int without a
	 * null check throws NullPointerException.
	 */
	private Integer					channelId;

	private String					channelName;

	private String					castInfo;

	private String					vedioPic;

	private Integer					castType;

	/**
	 * The nine picture slots are separate fields rather than an array or list, so code handling
	 * them must name each one by hand; nothing here checks that slots are filled in order or that
	 * castPicN has a matching castMinPicN.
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

	/**
	 * Each min slot is independent of the full-size slot with the same number; setting one never
	 * changes the other.
	 */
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

	private Integer					castId;

	/**
	 * Counters are plain holders: nothing here increments them or keeps them non-negative, and
	 * they stay null until set.
	 */
	private Integer					replyNum;
	
	private Integer					praiseNum;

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

	public String getCastInfo() {
		return castInfo;
	}

	public void setCastInfo(String castInfo) {
		this.castInfo = castInfo;
	}

	public String getVedioPic() {
		return vedioPic;
	}

	public void setVedioPic(String vedioPic) {
		this.vedioPic = vedioPic;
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

	public Integer getCastId() {
		return castId;
	}

	public void setCastId(Integer castId) {
		this.castId = castId;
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

}
