/*
 * Holds what a login returns: the user id, the auth token, two push names, the circle id and name,
 * and a level value. The numeric fields are boxed Integers. An absent value therefore reads as
 * null, and unboxing it into an int throws NullPointerException.
 */
package com.torratra.http.response;

/**
 * 用户登录系统 接口
 * 
 * @ClassName: IF2_30OwnerLoginResponse
 */
public class IF2_30OwnerLoginResponse {
  // 用户ID
  private Integer userId;
  // 用户系统验证TOKEN
  private String authToken;
  // 登录用户所负责的圈子名字
  private String pushName;
  // 登录用户所负责的圈子推送组的名字
  private String pushGroupName;
  // 登录所属圈子ID
  private Integer vId;
  // 登录所属圈子名称
  private String vName;
  // VZ等级
  private Integer vzLevel;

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

  /**
   * The accessors are spelled getvId and setvId, with a lowercase v, to follow the field name.
   * Keep that exact spelling when calling or renaming them.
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
}
