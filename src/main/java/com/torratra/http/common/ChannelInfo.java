package com.torratra.http.common;

import java.io.Serializable;

/**
 * One channel in the channel lists (IF2_40, IF2_43, IF2_44). It is cached and passed in
 * Bundles, so it is serializable.
 */
public class ChannelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer channelId; // channel id; 0 marks the local system message entry
    private String channelName; // channel name
    private String channelPic; // channel picture URL
    private Integer channelType; // 1: created by a user, others: preset
    private Integer aclMode; // visibility 0: whole country 1: same city 2: this village
    private Integer subscibeFlag; // 1: the user subscribes to it
    private int msgNum; // new posts in the channel
    private int noReadNum; // unread messages

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelPic() {
        return channelPic;
    }

    public void setChannelPic(String channelPic) {
        this.channelPic = channelPic;
    }

    public Integer getChannelType() {
        return channelType;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
    }

    public Integer getAclMode() {
        return aclMode;
    }

    public void setAclMode(Integer aclMode) {
        this.aclMode = aclMode;
    }

    public Integer getSubscibeFlag() {
        return subscibeFlag;
    }

    public void setSubscibeFlag(Integer subscibeFlag) {
        this.subscibeFlag = subscibeFlag;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public int getNoReadNum() {
        return noReadNum;
    }

    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }
}
