/*
 * Names one channel and whether the signed-in user subscribes to it or leaves it, with the user id
 * and token. opFlag is a boxed Integer stored unchecked, so null or values other than 1 and 0 pass
 * through this class untouched.
 */
package com.torratra.http.request;

/**
 * IF2_41 subscribe to or leave a channel.
 */
public class IF2_41OrderUserChannelRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private Integer channelId; // channel id
    private Integer opFlag; // 1: subscribe 0: leave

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

    public Integer getOpFlag() {
        return opFlag;
    }

    public void setOpFlag(Integer opFlag) {
        this.opFlag = opFlag;
    }
}
