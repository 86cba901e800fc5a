package com.torratra.http.response;

//IF2_24.申请V认证反馈参数

public class IF2_24OwnerApplyVipResponse {
}
