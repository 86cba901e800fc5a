package com.torratra.http.request;

/**
 * IF2_18 profile of a village user.
 */
public class IF2_18OwnerDetailRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private Integer villageUserId; // user whose profile is asked for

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

    public Integer getVillageUserId() {
        return villageUserId;
    }

    public void setVillageUserId(Integer villageUserId) {
        this.villageUserId = villageUserId;
    }
}
