/*
 * Returns circle member changes as two UserInfo lists, one named removeList and one named
 * megerList, plus a Long value. Each list is stored and returned by reference. Any of the three
 * fields may be null if it was never set.
 */
package com.torratra.http.response;

import com.torratra.http.common.UserInfo;

import java.util.List;

/**
 * 获取圈子群成员 接口
 * 
 * @ClassName: IF2_54GetVillageUserMoreListResponse
 */
public class IF2_54GetVillageUserMoreListResponse {
  private Long getUserTime;
  private List<UserInfo> removeList;
  private List<UserInfo> megerList;

  /**
   * The field itself is named getUserTime, so its accessors double the prefix: getGetUserTime and
   * setGetUserTime.
   */
  public Long getGetUserTime() {
    return getUserTime;
  }

  public void setGetUserTime(Long getUserTime) {
    this.getUserTime = getUserTime;
  }

  public List<UserInfo> getMegerList() {
    return megerList;
  }

  public void setMegerList(List<UserInfo> megerList) {
    this.megerList = megerList;
  }

  public List<UserInfo> getRemoveList() {
    return removeList;
  }

  public void setRemoveList(List<UserInfo> removeList) {
    this.removeList = removeList;
  }
}
