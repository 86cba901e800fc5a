/*
 * City list request for one province, chosen by provinceCode; useFlag follows the province
 * request's rule, and an unset int means 0, query all.
 */
package com.torratra.http.request;

// IF2_5.获取城市列表

public class IF2_5GetCityListRequest {


	private String provinceCode;	//省份编码
	private int useFlag;	//	查询标识  0标示查询所有 1：查看标志存在的
	public String getProvinceCode() {
		return provinceCode;
	}
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	public int getUseFlag() {
		return useFlag;
	}
	public void setUseFlag(int useFlag) {
		this.useFlag = useFlag;
	}

}
