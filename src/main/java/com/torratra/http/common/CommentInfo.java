/*
 * Holds one comment or reply as a mutable bean. It keeps ids for the comment, cast, author, a
 * source comment and a source user, a type, content and time, plus display details for both the
 * author and the source user. The fields are only stored and returned; nothing here links
 * srcCommentId to commentType or fills the src display fields from srcUserId. Unlike CastInfo it
 * does not implement Serializable.
 */
package com.torratra.http.common;

public class CommentInfo {

	/**
	 * Primitive ints default to 0, so an id that was never set cannot be told apart from a real 0.
	 */
	private int				commentId;

	private int				castId;

	private int				userId;

	private int				commentType;

	private int				srcCommentId;

	private int				srcUserId;

	private String			commentContent;

	private String			commentTime;

	// 发布评论or回复评论的用户信息
	private String			uName;

	/**
	 * uSex is a String here while srcUserSex below is an int, so comparing or copying the two
	 * needs a conversion.
	 */
	private String			uSex;

	private String			headPic;

	private int				vzLevel;

	private String			uCode;

	// 受评论人的用户信息
	private String			srcUserName;

	private int				srcUserSex;

	private String			srcHeadPic;
	
	/**
	 * Declared explicitly so a public no-argument constructor stays available even if other
	 * constructors are added.
	 */
	public CommentInfo(){
		
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getCastId() {
		return castId;
	}

	public void setCastId(int castId) {
		this.castId = castId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public int getSrcCommentId() {
		return srcCommentId;
	}

	public void setSrcCommentId(int srcCommentId) {
		this.srcCommentId = srcCommentId;
	}

	public int getSrcUserId() {
		return srcUserId;
	}

	public void setSrcUserId(int srcUserId) {
		this.srcUserId = srcUserId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getuSex() {
		return uSex;
	}

	public void setuSex(String uSex) {
		this.uSex = uSex;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public int getVzLevel() {
		return vzLevel;
	}

	public void setVzLevel(int vzLevel) {
		this.vzLevel = vzLevel;
	}

	public String getuCode() {
		return uCode;
	}

	public void setuCode(String uCode) {
		this.uCode = uCode;
	}

	public String getSrcUserName() {
		return srcUserName;
	}

	public void setSrcUserName(String srcUserName) {
		this.srcUserName = srcUserName;
	}

	public int getSrcUserSex() {
		return srcUserSex;
	}

	public void setSrcUserSex(int srcUserSex) {
		this.srcUserSex = srcUserSex;
	}

	public String getSrcHeadPic() {
		return srcHeadPic;
	}

	public void setSrcHeadPic(String srcHeadPic) {
		this.srcHeadPic = srcHeadPic;
	}

}
