/*
 * Carries the result of an app update check: version code, name and package size, a free-text
 * description, fixed slots for three added, three changed and three removed features, and the
 * download address. Every field is a String with a plain getter and setter. No setter validates
 * its value, so any field left unset reads back as null.
 */
package com.torratra.http.response;

/**
 * App客户端更新，返回结果
 * 
 * @ClassName: IF2_28AppClientUpdateResponse
 */
public class IF2_28AppClientUpdateResponse {

  // 软件版本号
  private String versionCode;
  // 软件版本名称
  private String versionName;
  // 软件包的大小
  private String versionSize;
  // 更新说明
  private String updateDesc;
  // 新增功能1
  private String addFun1;
  // 新增功能2
  private String addFun2;
  // 新增功能3
  private String addFun3;
  // 修改功能1
  private String modFun1;
  // 修改功能2
  private String modFun2;
  // 修改功能3
  private String modFun3;
  // 删除功能1
  private String delFun1;
  // 删除功能2
  private String delFun2;
  // 删除功能3
  private String delFun3;
  // 下载地址
  private String downloadUrl;

  /**
   * The code is stored as text, so comparing two codes as Strings would rank "10" before "9".
   * Parse both to numbers before comparing them.
   */
  public String getVersionCode() {
    return versionCode;
  }

  public void setVersionCode(String versionCode) {
    this.versionCode = versionCode;
  }

  /**
   * Kept as free text. No unit or number format is enforced here.
   */
  public String getVersionSize() {
    return versionSize;
  }

  public void setVersionSize(String versionSize) {
    this.versionSize = versionSize;
  }

  public String getUpdateDesc() {
    return updateDesc;
  }

  public void setUpdateDesc(String updateDesc) {
    this.updateDesc = updateDesc;
  }

  /**
   * Each kind of change has exactly three slots. A fourth entry has nowhere to go, and unused
   * slots stay null.
   */
  public String getAddFun1() {
    return addFun1;
  }

  public void setAddFun1(String addFun1) {
    this.addFun1 = addFun1;
  }

  public String getAddFun2() {
    return addFun2;
  }

  public void setAddFun2(String addFun2) {
    this.addFun2 = addFun2;
  }

  public String getAddFun3() {
    return addFun3;
  }

  public void setAddFun3(String addFun3) {
    this.addFun3 = addFun3;
  }

  public String getModFun1() {
    return modFun1;
  }

  public void setModFun1(String modFun1) {
    this.modFun1 = modFun1;
  }

  public String getModFun2() {
    return modFun2;
  }

  public void setModFun2(String modFun2) {
    this.modFun2 = modFun2;
  }

  public String getModFun3() {
    return modFun3;
  }

  public void setModFun3(String modFun3) {
    this.modFun3 = modFun3;
  }

  public String getDelFun1() {
    return delFun1;
  }

  public void setDelFun1(String delFun1) {
    this.delFun1 = delFun1;
  }

  public String getDelFun2() {
    return delFun2;
  }

  public void setDelFun2(String delFun2) {
    this.delFun2 = delFun2;
  }

  public String getDelFun3() {
    return delFun3;
  }

  public void setDelFun3(String delFun3) {
    this.delFun3 = delFun3;
  }

  /**
   * Returned exactly as it was set. No check is made that it is a well-formed address.
   */
  public String getDownloadUrl() {
    return downloadUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  /**
   * Set separately from the version code, so nothing here keeps the name and the code consistent.
   */
  public String getVersionName() {
    return versionName;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }
}
