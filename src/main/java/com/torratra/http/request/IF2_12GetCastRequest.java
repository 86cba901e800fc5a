/*
 * Request data for IF2_12, asking for one post by castId along with the caller's userId and
 * authToken. Every field is a reference type, so any field left unset is null.
 */
package com.torratra.http.request;

/**
 * IF2_12 one post with its comments.
 */
public class IF2_12GetCastRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private Integer castId; // post id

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

    public Integer getCastId() {
        return castId;
    }

    public void setCastId(Integer castId) {
        this.castId = castId;
    }
}
