/*
 * Wraps the configuration entry list; the setter keeps the given list reference, and the getter
 * returns null until one is set.
 */
package com.torratra.http.response;

import com.torratra.http.common.SysConfigInfo;

import java.util.List;

/**
 * 获取系统配置信息
 * 
 * @ClassName: IF2_50GetSysConfigResponse
 */
public class IF2_50GetSysConfigResponse {
  // 配置列表
  private List<SysConfigInfo> configList;

  public List<SysConfigInfo> getConfigList() {
    return configList;
  }

  public void setConfigList(List<SysConfigInfo> configList) {
    this.configList = configList;
  }
}
