package com.torratra.http.request;

// IF2_33 获取客服电话

public class IF2_33GetKFTelphoneRequest {

}
