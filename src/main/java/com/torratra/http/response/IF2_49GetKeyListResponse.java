/*
 * Wraps the key list. The getter returns the stored reference itself, so edits to that list show
 * up in this object.
 */
package com.torratra.http.response;

import com.torratra.http.common.KeyInfo;

import java.util.List;

/**
 * 获取APP密钥列表 接口
 * 
 * @ClassName: IF2_49GetKeyListResponse
 */
public class IF2_49GetKeyListResponse {
  // 密钥列表
  private List<KeyInfo> keyList;

  public List<KeyInfo> getKeyList() {
    return keyList;
  }

  public void setKeyList(List<KeyInfo> keyList) {
    this.keyList = keyList;
  }
}
