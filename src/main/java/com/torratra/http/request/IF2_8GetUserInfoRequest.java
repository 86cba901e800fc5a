package com.torratra.http.request;

/**
 * IF2_8 profile of the signed-in user.
 */
public class IF2_8GetUserInfoRequest {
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
