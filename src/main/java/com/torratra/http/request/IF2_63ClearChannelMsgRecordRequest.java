package com.torratra.http.request;

/**
 * IF2_63 clear the user's messages of a channel.
 */
public class IF2_63ClearChannelMsgRecordRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private Integer channelId; // channel id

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

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }
}
