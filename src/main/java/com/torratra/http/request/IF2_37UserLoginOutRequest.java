/*
 * Holds only the account to sign out, with no user id or sign-in token field.
 */
package com.torratra.http.request;

/**
 * IF2_37 sign out.
 */
public class IF2_37UserLoginOutRequest {
    private String userAccount; // phone number

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
