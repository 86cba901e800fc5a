package com.torratra.http.response;

/**
 * 注销登录
 * 
 * @ClassName: IF2_37UserLoginOutResponse
 */
public class IF2_37UserLoginOutResponse {
  // 注销登录

}
