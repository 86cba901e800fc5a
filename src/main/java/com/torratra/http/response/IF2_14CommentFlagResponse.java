package com.torratra.http.response;

// IF2_14.评论标记反馈参数

public class IF2_14CommentFlagResponse {
}
