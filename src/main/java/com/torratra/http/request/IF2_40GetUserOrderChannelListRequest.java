package com.torratra.http.request;

/**
 * IF2_40 channels the user subscribes to (message list).
 */
public class IF2_40GetUserOrderChannelListRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token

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
}
