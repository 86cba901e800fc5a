package com.torratra.http.response;

/**
 * 保存APP Keys
 * 
 * @ClassName: IF2_62SaveUserKeysResponse
 */
public class IF2_62SaveUserKeysResponse {
  // 保存APP KEY
}
