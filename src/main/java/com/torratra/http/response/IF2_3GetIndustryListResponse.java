/*
 * Wraps the industry list. The getter returns the stored reference itself, so changes made to that
 * list show up in this object.
 */
package com.torratra.http.response;

import com.torratra.http.common.IndustryInfo;

import java.util.List;

public class IF2_3GetIndustryListResponse {
  // 行业列表
  private List<IndustryInfo> industryInfos;

  public List<IndustryInfo> getIndustryInfos() {
    return industryInfos;
  }

  public void setIndustryInfos(List<IndustryInfo> industryInfos) {
    this.industryInfos = industryInfos;
  }
}
