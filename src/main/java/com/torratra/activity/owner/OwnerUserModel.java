package com.torratra.activity.owner;

/**
 * One neighbour in the neighbour list, with the letter the list is grouped under.
 */
public class OwnerUserModel {

    private Integer userId;
    private String name;
    /** 1 is male. */
    private Integer userSex;
    /** Above 0 when the neighbour is verified. */
    private Integer vzLevel;
    private String headPic;
    private String userMood;
    /** "A" to "Z", "#", "我" for the signed-in user or "$" for the closing count row. */
    private String sortLetters;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUserSex() {
        return userSex;
    }

    public void setUserSex(Integer userSex) {
        this.userSex = userSex;
    }

    public Integer getVzLevel() {
        return vzLevel;
    }

    public void setVzLevel(Integer vzLevel) {
        this.vzLevel = vzLevel;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getUserMood() {
        return userMood;
    }

    public void setUserMood(String userMood) {
        this.userMood = userMood;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
