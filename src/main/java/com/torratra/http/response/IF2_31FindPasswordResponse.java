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

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getPushName() {
        return pushName;
    }

    public void setPushName(String pushName) {
        this.pushName = pushName;
    }

    public String getPushGroupName() {
        return pushGroupName;
    }

    public void setPushGroupName(String pushGroupName) {
        this.pushGroupName = pushGroupName;
    }

    public Integer getvId() {
        return vId;
    }

    public void setvId(Integer vId) {
        this.vId = vId;
    }

    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }
}
