package com.torratra.http.request;

// IF2_28.app客户端更新

public class IF2_28AppClientUpdateRequest {

}
