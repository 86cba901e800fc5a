/*
 * Holds a village-VIP application: who applies, their sign-in token and the position given as lbsx
 * and lbsy. Each setter stores its argument unchecked, so any field the caller skips stays null.
 */
package com.torratra.http.request;

/**
 * IF2_24 apply for village VIP at the current location.
 */
public class IF2_24OwnerApplyVipRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    /**
     * lbsx and lbsy are boxed Double, so an unset position reads as null rather than 0.0.
     */
    private Double lbsx; // latitude
    private Double lbsy; // longitude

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

    public Double getLbsx() {
        return lbsx;
    }

    public void setLbsx(Double lbsx) {
        this.lbsx = lbsx;
    }

    public Double getLbsy() {
        return lbsy;
    }

    public void setLbsy(Double lbsy) {
        this.lbsy = lbsy;
    }
}
