/*
 * Request data for IF2_14, which likes or unlikes the post castId in channelId for the user;
 * opFlag chooses which of the two it does.
 */
package com.torratra.http.request;

/**
 * IF2_14 like or unlike a post.
 */
public class IF2_14CommentFlagRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private Integer castId; // post id
    private Integer channelId; // channel of the post
    private Integer opFlag; // 1: like 0: unlike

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

    public Integer getCastId() {
        return castId;
    }

    public void setCastId(Integer castId) {
        this.castId = castId;
    }

    /**
     * Unlike the other fields, channelId has no getter here, so the value set is read only when
     * the object is serialized.
     */
    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getOpFlag() {
        return opFlag;
    }

    public void setOpFlag(Integer opFlag) {
        this.opFlag = opFlag;
    }
}
