/*
 * Holds the signed-in user's profile as a bean with one getter and setter per field, each storing
 * and returning its value unchanged with no validation. Identifiers, flags and levels are boxed
 * Integer, so a value never set stays null and unboxing it throws NullPointerException. Related
 * values such as a code and its name, or the VIP level and its time, are set separately, and
 * nothing here keeps them consistent.
 */
package com.torratra.http.response;

import java.util.List;

/**
 * IF2_8 profile of the signed-in user.
 */
public class IF2_8GetUserInfoResponse {
    /**
     * Boxed, so a reply without an id leaves it null rather than 0.
     */
    private Integer userId; // user id
    private Integer vId; // village id
    private String vName; // village name
    private String vCode; // village code
    private String uCode; // user code
    private String uName; // user name
    private String account; // account
    /**
     * Kept as a String, so leading zeros or a leading plus sign survive exactly as set, and no
     * number format is checked.
     */
    private String telenetNum; // phone number
    private Integer userStatus; // user status
    /**
     * Nothing here limits the value to the two codes in the field comment; any Integer or null can
     * be set.
     */
    private Integer uSex; // sex 1: male 2: female
    private String headPic; // head picture URL
    /**
     * Set independently of authTime; nothing here makes a null authTime imply a particular level.
     */
    private Integer vzLevel; // village VIP level
    private String lhInfo;
    private String fhInfo;
    /**
     * The province code and provinceName are set separately, so nothing keeps the name in step
     * with the code; the same holds for birthCity with cityName and industryCode with
     * industryName.
     */
    private String birthProvince; // home province code
    private String provinceName; // home province name
    private String birthCity; // home city code
    private String cityName; // home city name
    private String birthPlace; // home place
    private String university; // university
    private String industryCode; // industry code
    private String industryName; // industry name
    private String workInfo; // work
    /**
     * Boxed Integer with no range check; marryFlag and childFlag may be null, and childInfo is not
     * tied to childFlag.
     */
    private Integer marryFlag; // marriage
    private Integer childFlag; // children
    private String childInfo; // children details
    private String userMood; // mood line
    private String desc; // signature
    /**
     * The three times are held as text and never parsed here, so their format is whatever the
     * setter receives.
     */
    private String regTime; // registration time
    private String joinTime; // time of joining the village
    private String authTime; // village VIP time; null when not a VIP
    /**
     * The label list is stored and returned by reference, so later changes to it by the caller
     * show in this object.
     */
    private List<String> userKeys; // interest labels

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * These accessors keep the lowercase letter after get and set, matching field names such as
     * vId and uCode as written.
     */
    public Integer getvId() {
        return vId;
    }

    public void setvId(Integer vId) {
        this.vId = vId;
    }

    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public String getuCode() {
        return uCode;
    }

    public void setuCode(String uCode) {
        this.uCode = uCode;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTelenetNum() {
        return telenetNum;
    }

    public void setTelenetNum(String telenetNum) {
        this.telenetNum = telenetNum;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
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

    public String getBirthProvince() {
        return birthProvince;
    }

    public void setBirthProvince(String birthProvince) {
        this.birthProvince = birthProvince;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getAuthTime() {
        return authTime;
    }

    public void setAuthTime(String authTime) {
        this.authTime = authTime;
    }

    public List<String> getUserKeys() {
        return userKeys;
    }

    public void setUserKeys(List<String> userKeys) {
        this.userKeys = userKeys;
    }
}
