/*
 * Names one message to delete by dataId, in the channel given by channelId, with the user id and
 * sign-in token. All four fields are boxed types stored by their setters without checks, so any
 * left unset stays null.
 */
package com.torratra.http.request;

/**
 * IF2_64 delete one message of a channel.
 */
public class IF2_64DeleteChannelMsgRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private Integer dataId; // message id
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

    public Integer getDataId() {
        return dataId;
    }

    public void setDataId(Integer dataId) {
        this.dataId = dataId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }
}
