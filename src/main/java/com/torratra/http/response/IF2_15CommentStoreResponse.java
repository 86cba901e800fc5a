package com.torratra.http.response;

// IF2_15.收藏反馈参数

public class IF2_15CommentStoreResponse {
}
