/*
 * Holds the account and password sent to sign in; setPassWord stores its argument unchanged, and
 * this class does no hashing of its own.
 */
package com.torratra.http.request;

/**
 * IF2_30 sign in.
 */
public class IF2_30OwnerLoginRequest {
    private String userAccount; // phone number
    private String passWord; // password, MD5

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
