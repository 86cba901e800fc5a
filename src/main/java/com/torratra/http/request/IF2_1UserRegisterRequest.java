package com.torratra.http.request;

/**
 * IF2_1 user registration. Step 1 checks the phone, password and SMS code; step 2 completes
 * the profile.
 */
public class IF2_1UserRegisterRequest {
    private Integer stepType; // step 1: account 2: profile
    private Integer userId; // user id from step 1
    private String telenetNum; // phone number
    private String passWord; // password, MD5
    private String smsCode; // SMS code
    private Integer userSex; // sex 1: male 2: female
    private Integer vId; // village id
    private String headPic; // head picture URL
    private String userName; // user name

    public Integer getStepType() {
        return stepType;
    }

    public void setStepType(Integer stepType) {
        this.stepType = stepType;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getTelenetNum() {
        return telenetNum;
    }

    public void setTelenetNum(String telenetNum) {
        this.telenetNum = telenetNum;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public Integer getUserSex() {
        return userSex;
    }

    public void setUserSex(Integer userSex) {
        this.userSex = userSex;
    }

    public Integer getvId() {
        return vId;
    }

    public void setvId(Integer vId) {
        this.vId = vId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
