package com.torratra.http.response;

/**
 * IF2_57 whether a function was used: a version code when it was, empty otherwise.
 */
public class IF2_57GetAppUsedResponse {
    private String versionCode; // app version code of the recorded use

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
