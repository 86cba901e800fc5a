package com.torratra.http.request;

/**
 * IF2_31 set a new password after the SMS check.
 */
public class IF2_31FindPasswordRequest {
    private String userTel; // phone number
    private String smsContent; // SMS code
    private String passWord; // new password, MD5

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
