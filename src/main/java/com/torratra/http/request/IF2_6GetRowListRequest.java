/*
 * Area list request for one city, chosen by cityCode; useFlag follows the same 0 = all, 1 =
 * flagged rule and defaults to 0.
 */
package com.torratra.http.request;

// IF2_6.获取区域列表

public class IF2_6GetRowListRequest {

	private String cityCode;	//城市编码
	private int useFlag;	//	查询标识  0标示查询所有 1：查看标志存在的
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public int getUseFlag() {
		return useFlag;
	}
	public void setUseFlag(int useFlag) {
		this.useFlag = useFlag;
	}

}
