/*
 * Plain holder for a message-load request. Its boxed fields stay null until set, so callers must
 * check them before unboxing.
 */
package com.torratra.bean.message;

public class LoadMessageFlag {

	private Integer srcUserId;
	private Integer loadAllFlag;//是否加载全部最新消息提醒
	/**
	 * Boxed Long, so unboxing it while it is unset throws NullPointerException.
	 */
	private Long lastUpdateTime;//最后更新时间
	
	public Integer getSrcUserId() {
		return srcUserId;
	}
	public void setSrcUserId(Integer srcUserId) {
		this.srcUserId = srcUserId;
	}
	public Integer getLoadAllFlag() {
		return loadAllFlag;
	}
	public void setLoadAllFlag(Integer loadAllFlag) {
		this.loadAllFlag = loadAllFlag;
	}
	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	 
	
}
