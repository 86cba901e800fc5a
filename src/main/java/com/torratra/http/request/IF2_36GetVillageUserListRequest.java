package com.torratra.http.request;

/**
 * IF2_36 all users of the signed-in user's village.
 */
public class IF2_36GetVillageUserListRequest {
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
