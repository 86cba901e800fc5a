/*
 * Result of posting a comment or reply. It holds the new comment's ids and type, its text and
 * time, the commenting user's display data, and the same data for the user being replied to. Most
 * ids and numbers are primitive ints, so missing values read as 0, not null, while unset strings
 * stay null.
 */
package com.torratra.http.response;

// IF2_16.回复评论反馈参数

public class IF2_16CommentReplyResponse {

    /**
     * commentId and castId are primitive ints, unlike the Integer ids in the reply request, so an
     * unset id here reads as 0.
     */
    private int commentId;
    private int castId;

    private int userId;

    private int commentType; //评论类型 1：评论 2：回复评论

    /**
     * The request sends srcCastId, while this response carries srcCommentId; they are separate
     * fields and nothing here maps one to the other.
     */
    private int srcCommentId;

    private int srcUserId; //被评论人编号

    private String commentContent; //评论内容

    private String commentTime; //评论时间

    private String uName;

    private String uCode;
    /**
     * uSex is a String while srcUserSex below is an int, so the two sex values cannot be compared
     * without a conversion.
     */
    private String uSex;

    private String headPic;

    /**
     * vzLevel is an int that defaults to 0, and this class defines no values for it.
     */
    private int vzLevel;

    /**
     * The src fields describe the user who received the comment in the same way that uName, uSex
     * and headPic describe the commenter.
     */
    private String srcUserName;
    private int srcUserSex;
    private String srcHeadPic;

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
