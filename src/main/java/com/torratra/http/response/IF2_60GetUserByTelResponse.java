package com.torratra.http.response;

/**
 * IF2_60 the user registered with a phone number.
 */
public class IF2_60GetUserByTelResponse {
    private Integer userId; // user id

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
