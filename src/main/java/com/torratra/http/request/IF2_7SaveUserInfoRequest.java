/*
 * Carries the profile the signed-in user saves, after the user id and token: name, sex, picture,
 * phone, home region, education, work, family details, lhInfo, fhInfo, mood and signature. Every
 * field is a boxed number or a String written by its setter without checks, so any field the
 * caller never sets stays null.
 */
package com.torratra.http.request;

/**
 * IF2_7 save the signed-in user's profile.
 */
public class IF2_7SaveUserInfoRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private String uName; // user name
    /**
     * Only 1 and 2 are described; 0, other numbers or null pass through unchecked.
     */
    private Integer uSex; // sex 1: male 2: female
    private String headPic; // head picture URL
    private String userTel; // phone number
    /**
     * Province and city are sent as codes; the IF2_18 reply pairs these codes with provinceName
     * and cityName, which this request does not carry.
     */
    private String birthProvince; // home province code
    private String birthCity; // home city code
    private String birthPlace; // home place
    private String university; // university
    /**
     * Both the industry code and its name are sent, and nothing here keeps the two consistent with
     * each other.
     */
    private String industryCode; // industry code
    private String industryName; // industry name
    private String workInfo; // work
    /**
     * No values are described for marryFlag or childFlag; each is stored exactly as given.
     */
    private Integer marryFlag; // marriage
    private Integer childFlag; // children
    /**
     * Sent alongside childFlag, but this class does not tie the two together.
     */
    private String childInfo; // children details
    private String lhInfo;
    private String fhInfo;
    private String userMood; // mood line
    /**
     * The IF2_18 reply returns the signature under the same name, desc.
     */
    private String desc; // signature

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

    /**
     * The accessor names getuName and setuName, like getuSex and setuSex, keep the lower-case
     * letter of the field name after get and set.
     */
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

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getBirthProvince() {
        return birthProvince;
    }

    public void setBirthProvince(String birthProvince) {
        this.birthProvince = birthProvince;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getWorkInfo() {
        return workInfo;
    }

    public void setWorkInfo(String workInfo) {
        this.workInfo = workInfo;
    }

    public Integer getMarryFlag() {
        return marryFlag;
    }

    public void setMarryFlag(Integer marryFlag) {
        this.marryFlag = marryFlag;
    }

    public Integer getChildFlag() {
        return childFlag;
    }

    public void setChildFlag(Integer childFlag) {
        this.childFlag = childFlag;
    }

    public String getChildInfo() {
        return childInfo;
    }

    public void setChildInfo(String childInfo) {
        this.childInfo = childInfo;
    }

    public String getLhInfo() {
        return lhInfo;
    }

    public void setLhInfo(String lhInfo) {
        this.lhInfo = lhInfo;
    }

    public String getFhInfo() {
        return fhInfo;
    }

    public void setFhInfo(String fhInfo) {
        this.fhInfo = fhInfo;
    }

    public String getUserMood() {
        return userMood;
    }

    public void setUserMood(String userMood) {
        this.userMood = userMood;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
