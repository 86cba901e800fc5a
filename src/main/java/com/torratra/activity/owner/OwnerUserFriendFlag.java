/*
 * Plain holder for a load-all flag and a last update time, both boxed so either may be null until
 * set.
 */
package com.torratra.activity.owner;

public class OwnerUserFriendFlag {

	private Integer loadAllFlag;
	
	private Long lastUpdateTime;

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
