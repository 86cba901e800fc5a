/*
 * Describes one recorded clip: its file path, the camera position, and the start and end times
 * from which its duration is derived.
 */
package com.torratra.bean.video;

/**
 * 单个视频片段
 * 
 * 
 */
public class VideoPart {

	private String path;
	private long duration;
	private int cameraPosition;
	/**
	 * Both times default to 0, so calling setRecordEndTime before setRecordStartTime makes the
	 * duration equal to the end time.
	 */
	private long recordStartTime = 0l;// 录像起始时间
	private long recordEndTime = 0l;// 录像结束时间

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getCameraPosition() {
		return cameraPosition;
	}

	public void setCameraPosition(int cameraPosition) {
		this.cameraPosition = cameraPosition;
	}

	public long getRecordStartTime() {
		return recordStartTime;
	}

	public void setRecordStartTime(long recordStartTime) {
		this.recordStartTime = recordStartTime;
	}

	public long getRecordEndTime() {
		return recordEndTime;
	}

	public void setRecordEndTime(long recordEndTime) {
		this.recordEndTime = recordEndTime;
		// Duration is recomputed here, e.g. start 1000 and end 4500 give 3500, so the start must
		// be set first. setDuration can still override it afterwards.
		duration = this.recordEndTime - this.recordStartTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

}
