/*
 * Asks for one channel's details by channelId, with userId naming who asks; this request has no
 * sign-in token field.
 */
package com.torratra.http.request;

/**
 * IF2_46 details of a channel.
 */
public class IF2_46GetChannelDetailRequest {
    private Integer userId; // user id
    private Integer channelId; // channel id

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }
}
