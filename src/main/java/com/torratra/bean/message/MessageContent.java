/*
 * Describes one row of a message list: an Android Drawable icon, a title and a new-message flag.
 * These are filled either by the three-argument constructor or through the setters.
 */
package com.torratra.bean.message;

import android.graphics.drawable.Drawable;

public class MessageContent {

    private Drawable messageIcon;
    private String title;
    private boolean haveNewMsg;

    /**
     * The no-argument form leaves the icon and title null and haveNewMsg false until the setters
     * are called.
     */
    public MessageContent(){}

    public MessageContent(Drawable messageIcon, String title,boolean haveNewMsg){
        this.messageIcon = messageIcon;
        this.title = title;
        this.haveNewMsg = haveNewMsg;
    }

    public Drawable getMessageIcon() {
        return messageIcon;
    }

    public void setMessageIcon(Drawable messageIcon) {
        this.messageIcon = messageIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHaveNewMsg() {
        return haveNewMsg;
    }

    public void setHaveNewMsg(boolean haveNewMsg) {
        this.haveNewMsg = haveNewMsg;
    }


}
