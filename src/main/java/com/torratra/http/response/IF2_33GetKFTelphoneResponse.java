/*
 * Holds customer-service contact details for email, phone, QQ and WeChat. Each is one free-form
 * String with plain accessors and no checks.
 */
package com.torratra.http.response;

/**
 * 获取客服电话列表信息
 * 
 * @ClassName: IF2_33GetKFTelphoneResponse
 */
public class IF2_33GetKFTelphoneResponse {
  // 邮件信息
  private String emailInfo;

  // 客服电话信息
  private String telInfo;

  // QQ客服信息
  private String qqInfo;

  // 微信客服信息
  private String wxInfo;

  public String getEmailInfo() {
    return emailInfo;
  }

  public void setEmailInfo(String emailInfo) {
    this.emailInfo = emailInfo;
  }

  /**
   * This is a single String, not a list. Several numbers would have to share this one value, in
   * whatever format the sender used.
   */
  public String getTelInfo() {
    return telInfo;
  }

  public void setTelInfo(String telInfo) {
    this.telInfo = telInfo;
  }

  public String getQqInfo() {
    return qqInfo;
  }

  public void setQqInfo(String qqInfo) {
    this.qqInfo = qqInfo;
  }

  public String getWxInfo() {
    return wxInfo;
  }

  public void setWxInfo(String wxInfo) {
    this.wxInfo = wxInfo;
  }
}
