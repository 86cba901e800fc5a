package com.torratra.http.response;

/**
 * IF2.63 清除【今日运势】频道消息列表记录
 * 
 * @ClassName: IF2_63ClearChannelMsgRecordResponse
 */
public class IF2_63ClearChannelMsgRecordResponse {
  // 清除【今日运势】频道消息列表记录
}
