/*
 * Parameters for a like. Per their notes, reGiveUserId is the acting id and giveUserId the target
 * id, and giveType chooses a cast like (1) or a comment like (2). All three fields are Integer, so
 * any field left unset is null, and nothing here checks giveType against those two values.
 */
package com.torratra.http.request;

// 点赞接口 请求参数

public class IF2_59UserDDRequest {
	
	/** 操做ID */
	private Integer reGiveUserId;
	
	/** 目标ID */
	private Integer giveUserId;
	
	/** 点赞类型 1：博文点赞，2：评论点赞 */
	private Integer giveType;

	public Integer getGiveUserId() {
		return giveUserId;
	}

	public void setGiveUserId(Integer giveUserId) {
		this.giveUserId = giveUserId;
	}

	public Integer getReGiveUserId() {
		return reGiveUserId;
	}

	public void setReGiveUserId(Integer reGiveUserId) {
		this.reGiveUserId = reGiveUserId;
	}

	public Integer getGiveType() {
		return giveType;
	}

	public void setGiveType(Integer giveType) {
		this.giveType = giveType;
	}
	
	
}
