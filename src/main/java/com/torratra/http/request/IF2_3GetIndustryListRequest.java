package com.torratra.http.request;

// IF2_3.获取行业列表

public class IF2_3GetIndustryListRequest {

}
