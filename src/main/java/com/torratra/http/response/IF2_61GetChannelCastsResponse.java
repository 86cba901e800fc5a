/*
 * Wraps a list of CastInfo entries for a channel. The getter returns the stored list reference
 * without copying it.
 */
package com.torratra.http.response;

import com.torratra.http.common.CastInfo;

import java.util.List;

/**
 * 频道关联的开屏枚举列表 接口
 * 
 * @ClassName: IF2_61GetChannelCastsResponse
 */
public class IF2_61GetChannelCastsResponse {
  private List<CastInfo> castList;

  public List<CastInfo> getCastList() {
    return castList;
  }

  public void setCastList(List<CastInfo> castList) {
    this.castList = castList;
  }
}
