/*
 * Holds four strings for one template entry: a title, a telenetNum, a content text and a
 * description. It does no checking, and every field is null until set.
 */
package com.torratra.bean.template;

public class BmxxInfo {

	private String titleInfo;
	private String telenetNum;
	private String contentInfo;
	private String descInfo;
	
	public String getTitleInfo() {
		return titleInfo;
	}
	public void setTitleInfo(String titleInfo) {
		this.titleInfo = titleInfo;
	}
	public String getTelenetNum() {
		return telenetNum;
	}
	public void setTelenetNum(String telenetNum) {
		this.telenetNum = telenetNum;
	}
	public String getContentInfo() {
		return contentInfo;
	}
	public void setContentInfo(String contentInfo) {
		this.contentInfo = contentInfo;
	}
	public String getDescInfo() {
		return descInfo;
	}
	public void setDescInfo(String descInfo) {
		this.descInfo = descInfo;
	}
	
}
