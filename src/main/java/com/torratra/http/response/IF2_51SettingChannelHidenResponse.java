package com.torratra.http.response;

/**
 * 频道设置 隐藏和恢复状态 接口
 * 
 * @ClassName: IF2_51SettingChannelHidenResponse
 */
public class IF2_51SettingChannelHidenResponse {
  // 频道设置 隐藏和恢复状态
}
