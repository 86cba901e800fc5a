package com.torratra.http.response;

import java.util.List;

/**
 * IF2_18 profile of a village user.
 */
public class IF2_18OwnerDetailResponse {
    private Integer userId; // user id
    private Integer vId; // village id
    private String vName; // village name
    private String vCode; // village code
    private String uCode; // user code
    private String uName; // user name
    private String telenetNum; // phone number
    private Integer userStatus; // user status
    private Integer uSex; // sex 1: male 2: female
    private String headPic; // head picture URL
    private Integer vzLevel; // village VIP level
    private String lhInfo;
    private String fhInfo;
    private String birthProvince; // home province code
    private String provinceName; // home province name
    private String birthCity; // home city code
    private String cityName; // home city name
    private String birthPlace; // home place
    private String university; // university
    private String industryCode; // industry code
    private String industryName; // industry name
    private String workInfo; // work
    private Integer marryFlag; // marriage
    private Integer childFlag; // children
    private String childInfo; // children details
    private String userMood; // mood line
    private String desc; // signature
    private String regTime; // registration time
    private String joinTime; // time of joining the village
    private String authTime; // village VIP time; null when not a VIP
    private List<String> userKeys; // interest labels
    private Integer isGive; // 0: the asking user has not broken this user's glass yet

    public Integer getUserId() {
        return userId;
    }

    public Integer getvId() {
        return vId;
    }

    public String getvName() {
        return vName;
    }

    public String getvCode() {
        return vCode;
    }

    public String getuCode() {
        return uCode;
    }

    public String getuName() {
        return uName;
    }

    public String getTelenetNum() {
        return telenetNum;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public Integer getuSex() {
        return uSex;
    }

    public String getHeadPic() {
        return headPic;
    }

    public Integer getVzLevel() {
        return vzLevel;
    }

    public String getLhInfo() {
        return lhInfo;
    }

    public String getFhInfo() {
        return fhInfo;
    }

    public String getBirthProvince() {
        return birthProvince;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public String getCityName() {
        return cityName;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public String getUniversity() {
        return university;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getWorkInfo() {
        return workInfo;
    }

    public Integer getMarryFlag() {
        return marryFlag;
    }

    public Integer getChildFlag() {
        return childFlag;
    }

    public String getChildInfo() {
        return childInfo;
    }

    public String getUserMood() {
        return userMood;
    }

    public String getDesc() {
        return desc;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getAuthTime() {
        return authTime;
    }

    public List<String> getUserKeys() {
        return userKeys;
    }

    public Integer getIsGive() {
        return isGive;
    }

    public void setIsGive(Integer isGive) {
        this.isGive = isGive;
    }
}
