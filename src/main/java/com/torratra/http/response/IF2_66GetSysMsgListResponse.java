/*
 * Returns the latest push messages as a list of UserPushInfo entries, together with a Long value.
 * Both are plain stored references with no checks.
 */
package com.torratra.http.response;

import com.torratra.http.common.UserPushInfo;

import java.util.List;

/**
 * 获取本机最新的推送消息
 * 
 * @ClassName: IF2_66GetSysMsgListResponse
 */
public class IF2_66GetSysMsgListResponse {
  private Long getUserPushTime;
  private List<UserPushInfo> pushList;

  /**
   * The field is named getUserPushTime, so its accessor doubles the prefix as getGetUserPushTime.
   */
  public Long getGetUserPushTime() {
    return getUserPushTime;
  }

  public void setGetUserPushTime(Long getUserPushTime) {
    this.getUserPushTime = getUserPushTime;
  }

  public List<UserPushInfo> getPushList() {
    return pushList;
  }

  public void setPushList(List<UserPushInfo> pushList) {
    this.pushList = pushList;
  }
}
