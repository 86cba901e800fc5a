/*
 * Sends the interest labels to save for the signed-in user. setUserKeys keeps the caller's list
 * object itself, so editing that list afterwards changes what getUserKeys returns.
 */
package com.torratra.http.request;

import java.util.List;

/**
 * IF2_62 save the user's interests.
 */
public class IF2_62SaveUserKeysRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private List<String> userKeys; // interest labels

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

    public List<String> getUserKeys() {
        return userKeys;
    }

    public void setUserKeys(List<String> userKeys) {
        this.userKeys = userKeys;
    }
}
