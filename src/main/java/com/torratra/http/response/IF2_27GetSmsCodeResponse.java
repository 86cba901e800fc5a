package com.torratra.http.response;

// 获取短信验证码反馈参数

public class IF2_27GetSmsCodeResponse {
}
