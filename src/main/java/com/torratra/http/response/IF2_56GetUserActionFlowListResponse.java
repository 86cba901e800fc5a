/*
 * Wraps the user action flow list. The getter returns the stored list reference without copying
 * it, so edits to that list show up in this object.
 */
package com.torratra.http.response;

import com.torratra.http.common.UserActionFlow;

import java.util.List;

/**
 * 获取用户行为流水列表 接口
 * 
 * @ClassName: IF2_56GetUserActionFlowListResponse
 */
public class IF2_56GetUserActionFlowListResponse {
  // 用户行为流水列表
  private List<UserActionFlow> userActionFlows;

  public List<UserActionFlow> getUserActionFlows() {
    return userActionFlows;
  }

  public void setUserActionFlows(List<UserActionFlow> userActionFlows) {
    this.userActionFlows = userActionFlows;
  }
}
