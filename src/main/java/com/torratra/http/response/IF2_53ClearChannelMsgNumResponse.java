/*
 * Declares no fields, so this response carries no data of its own.
 */
package com.torratra.http.response;

public class IF2_53ClearChannelMsgNumResponse {
  // 清除频道消息数量
}
