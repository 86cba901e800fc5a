/*
 * Parameters for a comment or reply call: the caller's userId and authToken, the cast being
 * commented on, the source cast and user, and the text. Per its note, commentType chooses between
 * a plain comment (1) and a reply (2). Every field is a wrapper or a String, so any field left
 * unset is null rather than 0, and a receiver that unboxes it must check for null first.
 */
package com.torratra.http.request;

// IF2_16.回复评论请求参数
public class IF2_16CommentReplyRequest {

	private Integer userId;

	private String authToken;

	private Integer commentType; //评论类型 1：评论 2：回复评论

	private Integer castId; // 被评论的博文编号

	private Integer srcCastId;

	private Integer srcUserId; //评论人编号

	private String commentContent; //评论内容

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

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public Integer getCommentType() {
		return commentType;
	}

	public void setCommentType(Integer commentType) {
		this.commentType = commentType;
	}

	public Integer getSrcCastId() {
		return srcCastId;
	}

	public void setSrcCastId(Integer srcCastId) {
		this.srcCastId = srcCastId;
	}

	public Integer getSrcUserId() {
		return srcUserId;
	}

	public void setSrcUserId(Integer srcUserId) {
		this.srcUserId = srcUserId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

}
