package com.torratra.http.request;

/**
 * IF2_57 whether a function was already used in this app version.
 */
public class IF2_57GetAppUsedRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private String versionCode; // app version code
    private String functionCode; // function code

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

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }
}
