package com.torratra.http.common;

/**
 * One neighbour in the village user lists (IF2_36, IF2_54).
 */
public class UserInfo {
    private Integer userId; // user id
    private String uName; // user name
    private Integer uSex; // sex 1: male 2: female
    private String headPic; // head picture URL
    private Integer vzLevel; // village VIP level
    private String userMood; // mood line

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public Integer getuSex() {
        return uSex;
    }

    public void setuSex(Integer uSex) {
        this.uSex = uSex;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public Integer getVzLevel() {
        return vzLevel;
    }

    public void setVzLevel(Integer vzLevel) {
        this.vzLevel = vzLevel;
    }

    public String getUserMood() {
        return userMood;
    }

    public void setUserMood(String userMood) {
        this.userMood = userMood;
    }
}
