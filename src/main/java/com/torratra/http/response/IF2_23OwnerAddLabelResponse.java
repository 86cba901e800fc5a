package com.torratra.http.response;

// IF2_23.个人添加关注标签

public class IF2_23OwnerAddLabelResponse {
}
