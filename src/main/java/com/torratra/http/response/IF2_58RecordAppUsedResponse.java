package com.torratra.http.response;

/**
 * 记录启动APP 接口
 * 
 * @ClassName: IF2_58RecordAppUsedResponse
 */
public class IF2_58RecordAppUsedResponse {
  // 记录启动APP
}
