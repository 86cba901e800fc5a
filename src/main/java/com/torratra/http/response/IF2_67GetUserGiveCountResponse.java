/*
 * Pairs the caller's own flower-giving count with a list of counts for group members. Both use the
 * same GiveCountInfo type.
 */
package com.torratra.http.response;

import com.torratra.http.common.GiveCountInfo;

import java.util.List;

/**
 * IF2.67 获取群成员送花累计数和我的送花累计数接口
 * 
 * @ClassName: IF2_67GetUserGiveCountResponse
 */
public class IF2_67GetUserGiveCountResponse {
  private GiveCountInfo myGiveCount;
  private List<GiveCountInfo> giveCountList;

  /**
   * This is kept as its own field, apart from giveCountList. Nothing here shows whether the
   * caller's entry also appears in that list.
   */
  public GiveCountInfo getMyGiveCount() {
    return myGiveCount;
  }

  public void setMyGiveCount(GiveCountInfo myGiveCount) {
    this.myGiveCount = myGiveCount;
  }

  public List<GiveCountInfo> getGiveCountList() {
    return giveCountList;
  }

  public void setGiveCountList(List<GiveCountInfo> giveCountList) {
    this.giveCountList = giveCountList;
  }
}
