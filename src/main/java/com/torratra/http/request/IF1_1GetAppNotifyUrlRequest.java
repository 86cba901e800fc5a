package com.torratra.http.request;

/** IF1_1.获取程序更新接口 请求参数 **/
public class IF1_1GetAppNotifyUrlRequest {

}
