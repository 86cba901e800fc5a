package com.torratra.http.response;

/**
 * IF2_31 new password reply: the user and its sign-in data.
 */
public class IF2_31FindPasswordResponse {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private String pushName; // push alias
    private String pushGroupName; // push tag
    private Integer vId; // village id
    private String vName; // village name

    public Integer getUserId() {
        return userId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getPushName() {
        return pushName;
    }

    public String getPushGroupName() {
        return pushGroupName;
    }

    public Integer getvId() {
        return vId;
    }

    public String getvName() {
        return vName;
    }
}
