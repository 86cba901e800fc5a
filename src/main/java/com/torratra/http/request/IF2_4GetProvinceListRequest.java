/*
 * Province list request with one flag; useFlag is an int, so an unset flag means 0, the query-all
 * value.
 */
package com.torratra.http.request;

// IF2_4.获取省份列表

public class IF2_4GetProvinceListRequest {

	private int useFlag;	//	查询标识  0标示查询所有 1：查看标志存在的

	public int getUseFlag() {
		return useFlag;
	}

	public void setUseFlag(int useFlag) {
		this.useFlag = useFlag;
	}
}
