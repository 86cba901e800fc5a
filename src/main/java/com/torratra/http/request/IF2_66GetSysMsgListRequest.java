package com.torratra.http.request;

/**
 * IF2_66 system messages since the last fetch.
 */
public class IF2_66GetSysMsgListRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private Long lastGetTime; // time of the last fetch, 0 for all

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

    public Long getLastGetTime() {
        return lastGetTime;
    }

    public void setLastGetTime(Long lastGetTime) {
        this.lastGetTime = lastGetTime;
    }
}
