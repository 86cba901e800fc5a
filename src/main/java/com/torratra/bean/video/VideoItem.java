package com.torratra.bean.video;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable record of one video file: its path, last-modified time, a Bitmap, and the uploaded
 * video and image paths. It has no logic beyond getters and setters.
 */
public class VideoItem implements Serializable {
	private static final long serialVersionUID = 5381556622992592404L;
	/**
	 * Stored as the caller supplies it; this class never reads the file itself.
	 */
	private long lastModifyed;
	private String path;
	private Bitmap bitmap;
	/**
	 * Separate from path, so the local and uploaded locations can differ.
	 */
	private String uploadedVideoPath;
	private String uploadedImgPath;

	public String getUploadedImgPath() {
		return uploadedImgPath;
	}

	public void setUploadedImgPath(String uploadedImgPath) {
		this.uploadedImgPath = uploadedImgPath;
	}

	public String getUploadedVideoPath() {
		return uploadedVideoPath;
	}

	public void setUploadedVideoPath(String uploadedVideoPath) {
		this.uploadedVideoPath = uploadedVideoPath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public long getLastModifyed() {
		return lastModifyed;
	}

	public void setLastModifyed(long lastModifyed) {
		this.lastModifyed = lastModifyed;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
