/*
 * Holds an upload token and a URL prefix as separate strings; nothing here joins the prefix to
 * anything, so callers build full URLs themselves.
 */
package com.torratra.http.response;

// IF2_26获取七牛token

public class IF2_26GetQiNiuTokenResponse {
    private String preFixUrl;

    private String token;

    public String getPreFixUrl() {
        return preFixUrl;
    }

    public void setPreFixUrl(String preFixUrl) {
        this.preFixUrl = preFixUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
