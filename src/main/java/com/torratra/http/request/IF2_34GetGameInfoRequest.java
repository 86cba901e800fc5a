package com.torratra.http.request;

// IF2_34.获取游戏

public class IF2_34GetGameInfoRequest {

}
