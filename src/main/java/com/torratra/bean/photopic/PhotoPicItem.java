/*
 * Holds one picture's media-store id, bucket, file or web path, thumbnail path and a selection
 * flag. Being Serializable, it can be kept through ACache or passed in a Bundle. The picker grids
 * read imagePath and selected from it.
 */
package com.torratra.bean.photopic;

import java.io.Serializable;

/**
 * One picture: a device image from the media store, a camera shot or a remote picture.
 */
public class PhotoPicItem implements Serializable {
    /**
     * Fixed, so copies stored earlier still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only written here; no getter reads it.
     */
    private String imageId;
    private String bucketId;
    private String bucketName;
    /** Local file path or http URL. */
    private String imagePath;
    private String thumbnailPath;
    /**
     * False by default; the picker adapters draw their tick from it.
     */
    private boolean selected;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
