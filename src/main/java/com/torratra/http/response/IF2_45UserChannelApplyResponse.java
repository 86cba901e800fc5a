package com.torratra.http.response;

/**
 * Empty type; the apply reply maps to no data here.
 */
public class IF2_45UserChannelApplyResponse {
  // 申请圈子 点击
}
