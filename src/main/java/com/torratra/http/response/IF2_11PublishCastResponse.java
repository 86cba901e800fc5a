package com.torratra.http.response;

// IF2_11.发表博文反馈参数

public class IF2_11PublishCastResponse {
}
