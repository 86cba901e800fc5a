package com.torratra.bean.photopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of pictures, such as one folder of the device's gallery, with the number of pictures
 * that may be picked from it.
 */
public class PhotoPicBucket implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Id of the bucket holding all pictures, which is also the default. */
    public static final String ALL_BUCKET_ID = "0";

    private String bucketId = ALL_BUCKET_ID;
    private String bucketName;
    private int maxChooseNum;
    private List<PhotoPicItem> photoPicItems = new ArrayList<PhotoPicItem>();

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

    public int getMaxChooseNum() {
        return maxChooseNum;
    }

    public void setMaxChooseNum(int maxChooseNum) {
        this.maxChooseNum = maxChooseNum;
    }

    /**
     * Never null; callers add to the returned list.
     */
    public List<PhotoPicItem> getPhotoPicItems() {
        return photoPicItems;
    }
}
