package com.torratra.bean.photopic;

import java.io.Serializable;
import java.util.List;

/**
 * What the picture preview shows: the pictures (paths or URLs) and the one to open at.
 */
public class PhotoPicPreview implements Serializable {
    private static final long serialVersionUID = 1L;

    private int curIndex;
    private List<String> pictures;

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }
}
