/*
 * Holds one IM token string; the field is package-private, so classes in this package can read it
 * without the getter.
 */
package com.torratra.http.response;

// IF2_25获取融云token

public class IF2_25GetUserRongTokenResponse {

    String imToken;

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }
}
