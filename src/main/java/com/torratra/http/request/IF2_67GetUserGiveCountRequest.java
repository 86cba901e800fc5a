package com.torratra.http.request;

/**
 * IF2_67 ranking of the glass-breaking game.
 */
public class IF2_67GetUserGiveCountRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private Integer giveType; // game type, as in IF2_59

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

    public Integer getGiveType() {
        return giveType;
    }

    public void setGiveType(Integer giveType) {
        this.giveType = giveType;
    }
}
