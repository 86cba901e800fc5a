/*
 * Stores a user's profile and session data as a serializable bean with a getter and setter per
 * field. Text fields start as empty strings and Integer fields start at -1, so a fresh instance
 * reads as unset without null checks. The exception is userKeys, which stays null until filled.
 * The keys can be held either as a list or as one '|'-separated label: getKeysLabel joins the
 * list, and setKeysLabel splits a label back into it.
 */
package com.torratra.bean.user;

import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息封装bean
 * 
 */
public class UserInfo implements Serializable {
	/**
	 * Fixed serialVersionUID. Changing it makes previously serialized UserInfo objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -6633934133931428915L;
	/**
	 * Primitive int, so it defaults to 0 rather than the -1 used for the boxed ids below.
	 */
	private int id;
	private String userName = "";
	private String authToken = "";
	private String pushName = "";
	private String pushGroupName = "";
	private String passWord = "";
	/**
	 * -1 marks an id, status or flag that has not been filled in. A setter can still store null,
	 * because these are boxed Integers.
	 */
	private Integer userId = -1;
	private Integer vId = -1;
	private String vName = "";
	private String vCode = "";
	private String uCode = "";
	private String account = "";
	private String telenetNum = "";
	private Integer userStatus = -1;
	private Integer uSex = -1;
	private String headPic = "";
	private Integer vzLevel = -1;
	private String lhInfo = "";
	private String fhInfo = "";

	/**
	 * Province, city and industry appear both as birthProvince, birthCity and industryCode and as
	 * separate name fields. This class sets each one on its own and never derives one from
	 * another.
	 */
	private String birthProvince = "";
	private String provinceName = "";
	private String birthCity = "";
	private String cityName = "";
	private String birthPlace = "";
	private String university = "";
	private String industryCode = "";
	private String industryName = "";
	private String workInfo = "";
	private Integer marryFlag = -1;
	private Integer childFlag = -1;
	private String childInfo = "";
	private String userMood = "";
	private String desc = "";
	/**
	 * Times are kept as the strings the caller supplied; nothing here parses them.
	 */
	private String regTime = "";
	private String joinTime = "";
	private String authTime = "";
	/**
	 * Unlike the other fields, this is null until setKeysLabel or setUserKeys assigns it.
	 */
	private List<String> userKeys;

	/**
	 * Joins the keys with '|' and then cuts the trailing separator, e.g. ["a", "b"] builds "a|b|"
	 * and returns "a|b". When CollectionUtil.isEmpty reports the list as empty, it returns "".
	 */
	public String getKeysLabel() {
		if (!CollectionUtil.isEmpty(userKeys)) {
			StringBuffer sb = new StringBuffer();
			for (String key : userKeys) {
				sb.append(key).append("|");
			}
			// The loop ran at least once on this branch, so the buffer ends with '|' and length -
			// 1 never goes negative.
			return sb.substring(0, sb.length() - 1);
		}
		return "";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Splits on '|' (escaped because split takes a regex) and appends each piece to userKeys.
	 * Existing keys are kept, so calling it twice with "a|b" leaves [a, b, a, b].
	 */
	public void setKeysLabel(String keysLabel) {
		if (CommonUtil.isNotEmpty(keysLabel)) {
			// String.split drops trailing empty pieces, so "a|b|" yields [a, b], while "a||b"
			// keeps an empty middle key.
			String[] tmpLabels = keysLabel.split("\\|");
			for (String key : tmpLabels) {
				// The list is created lazily inside the loop, so a label that
				// CommonUtil.isNotEmpty rejects leaves userKeys untouched and possibly null.
				if (userKeys == null) {
					userKeys = new ArrayList<String>();
				}
				userKeys.add(key);
			}
		}
	}

	/**
	 * vzLevel follows the same -1-when-unset default as the other Integer fields.
	 */
	public Integer getVzLevel() {
		return vzLevel;
	}

	public void setVzLevel(Integer vzLevel) {
		this.vzLevel = vzLevel;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getPushName() {
		return pushName;
	}

	public void setPushName(String pushName) {
		this.pushName = pushName;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getPushGroupName() {
		return pushGroupName;
	}

	public void setPushGroupName(String pushGroupName) {
		this.pushGroupName = pushGroupName;
	}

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

	/**
	 * marryFlag and childFlag are Integer codes whose values are not defined here; -1 is the only
	 * value this class assigns them.
	 */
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

	/**
	 * Returns the stored list itself, so changes made through it show up in getKeysLabel.
	 */
	public List<String> getUserKeys() {
		return userKeys;
	}

	/**
	 * Replaces the list outright, whereas setKeysLabel appends to it.
	 */
	public void setUserKeys(List<String> userKeys) {
		this.userKeys = userKeys;
	}

}
