/*
 * Holds the result of saving user settings: a new auth token and the two push names. These are the
 * same three String fields the login response carries, each with plain accessors.
 */
package com.torratra.http.response;

/**
 * 保存用户设置信息 接口返回结果
 * 
 * @ClassName: IF2_7SaveUserInfoResponse
 */
public class IF2_7SaveUserInfoResponse {
  // 用户系统验证TOKEN
  private String authToken;
  // 登录用户所负责的圈子名字
  private String pushName;
  // 登录用户所负责的圈子推送组的名字
  private String pushGroupName;

  /**
   * Whatever token the server sent in this response is stored unchanged. The setter does not check
   * it for null or empty text.
   */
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

  public String getPushGroupName() {
    return pushGroupName;
  }

  public void setPushGroupName(String pushGroupName) {
    this.pushGroupName = pushGroupName;
  }
}
