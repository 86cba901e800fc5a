/*
 * Holds one ranking snapshot as a serializable bean: the current user's own GiveCountInfo entry, a
 * time string, and a list of GiveCountInfo entries. It only stores and returns these values.
 */
package com.torratra.bean.message;

import com.torratra.http.common.GiveCountInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 打榜情况记录
 *
 */
public class GiveChartInfo implements Serializable {

	/**
	 * Fixed serialVersionUID, so serialized instances stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 4001465668681637711L;
	private GiveCountInfo myGiveCount;
	private String giveCountTime;
	private List<GiveCountInfo> giveCountList;
	
	public GiveCountInfo getMyGiveCount() {
		return myGiveCount;
	}
	public void setMyGiveCount(GiveCountInfo myGiveCount) {
		this.myGiveCount = myGiveCount;
	}
	public String getGiveCountTime() {
		return giveCountTime;
	}
	public void setGiveCountTime(String giveCountTime) {
		this.giveCountTime = giveCountTime;
	}
	public List<GiveCountInfo> getGiveCountList() {
		// Returns the stored list itself, so callers share it with this bean.
		return giveCountList;
	}
	public void setGiveCountList(List<GiveCountInfo> giveCountList) {
		this.giveCountList = giveCountList;
	}
}
