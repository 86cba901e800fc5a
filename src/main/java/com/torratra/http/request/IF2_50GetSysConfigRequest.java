package com.torratra.http.request;

// IF2_50 获取系统配置

public class IF2_50GetSysConfigRequest {

}
