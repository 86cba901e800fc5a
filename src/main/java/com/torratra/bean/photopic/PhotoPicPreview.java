package com.torratra.bean.photopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the picture preview shows: the pictures (paths or URLs) and the one to open at.
 */
public class PhotoPicPreview implements Serializable {
    private static final long serialVersionUID = 1L;

    private int curIndex;
    private List<String> pictures = new ArrayList<String>();

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * The list is copied into an ArrayList, so the bean stays serializable whatever list is passed.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures == null ? new ArrayList<String>() : new ArrayList<String>(pictures);
    }
}
