/*
 * Serializable data holder for a selectable tag: an id and title, three drawable resource ids, and
 * a checked flag. choose flips the flag, while setChecked sets it directly.
 */
package com.torratra.layout;

import java.io.Serializable;

/**
 * 标签
 */
public class Tag implements Serializable {

    private boolean isChecked;
    private int id;
    private String title;
    private int backgroundResId;
    private int leftDrawableResId;
    private int rightDrawableResId;

    /**
     * A fixed UID keeps previously serialized tags readable as long as this value stays the same.
     */
    private static final long serialVersionUID = 2684657309332033242L;


    public Tag() {
    }

    /**
     * Leaves the tag unchecked and all three resource ids at 0.
     */
    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * 改变状态
     */
    public void choose() {
        // A toggle, so calling it twice restores the original state.
        isChecked = !isChecked;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
