/*
 * Collects recorded VideoPart clips and merges them into one MP4 file. addPart builds the list and
 * a running duration. generalVideo passes the clip paths to VideoHelper in insertion order,
 * registers the joined file, and then deletes the clips.
 */
package com.torratra.bean.video;

import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.VideoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单个视频内容
 * 
 * 
 */
public class VideoInfo {

	private List<VideoPart> videoParts;
	private long duration;// 视频总时长
	private String videPath;

	public VideoInfo() {
		videoParts = new ArrayList<VideoPart>();
		duration = 0;
	}

	public List<VideoPart> getVideoParts() {
		return videoParts;
	}

	/**
	 * A null part is ignored. The part's duration is read once here, so later changes to it are
	 * not reflected in the total.
	 */
	public void addPart(VideoPart videoPart) {

		if (videoPart != null) {
			videoParts.add(videoPart);
			duration += videoPart.getDuration();
		}
	}

	public String generalVideo() {
		int size = videoParts.size();
		String[] partParts = new String[size];
		// The file name comes from the current time via CommonUtil.formatDate, placed under
		// VideoHelper.videoLocalShotPath.
		videPath = VideoHelper.videoLocalShotPath
				+ CommonUtil.formatDate(new Date()) + ".mp4";
		for (int i = 0; i < size; i++) {
			partParts[i] = videoParts.get(i).getPath();
		}
		try {
			VideoHelper.getHelper().appendVideo(partParts, videPath);
			VideoHelper.getHelper().addVideoItem(videPath);
			// Runs only after both helper calls succeed, so on failure the clip files and the list
			// remain.
			clearPartFiles();
		} catch (Exception e) {
			// Any exception makes the method return an empty string, which callers must treat as
			// failure.
			videPath = "";
		}
		return videPath;
	}

	public long getDuration() {
		return duration;
	}

	public String getVidePath() {
		return this.videPath;
	}

	public void setVidePath(String videPath) {
		this.videPath = videPath;
	}

	public void clearPartFiles() {
		if (!CollectionUtil.isEmpty(videoParts)) {
			for (VideoPart part : videoParts) {
				File file = new File(part.getPath());
				if (file.exists()) {
					file.delete();
				}
			}
			videoParts.clear();
		}
	}
}
