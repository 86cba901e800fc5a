/*
 * Holds the details of one channel as a bean with a getter and setter per field, each passing its
 * value through unchanged with no checks. Counters, flags and the id are boxed Integer, so a field
 * never set reads as null, and unboxing it throws NullPointerException. Nothing here ties the
 * values together: subscibeNum, subscibeFlag and msgNum are set independently, and a creator name
 * is not checked against userId.
 */
package com.torratra.http.response;

import java.util.List;

/**
 * IF2_46 details of a channel.
 */
public class IF2_46GetChannelDetailResponse {
    private Integer channelId; // channel id
    private String channelName; // channel name
    private String channelDesc; // description
    private String channelPic; // picture URL
    private Integer channelType; // 1: created by a user, others: preset
    private Integer aclMode; // visibility 0: whole country 1: same city 2: this village
    private Integer userId; // creator id
    private String userName; // creator name
    /**
     * Nothing here limits the flag to one value; any Integer or null can be set, so a reader
     * should compare with the expected code rather than assume a boolean.
     */
    private Integer subscibeFlag; // 1: the asking user subscribes to it
    private Integer subscibeNum; // subscribers
    private Integer msgNum; // new messages for the asking user
    /**
     * Long rather than long, so a reply without a creation time leaves it null; unboxing it then
     * throws NullPointerException.
     */
    private Long createTime; // creation time in milliseconds
    /**
     * The label list is stored and returned by reference, so changes a caller makes to it after
     * setting show up in this object too.
     */
    private List<String> keyList; // labels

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

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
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

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getSubscibeFlag() {
        return subscibeFlag;
    }

    public void setSubscibeFlag(Integer subscibeFlag) {
        this.subscibeFlag = subscibeFlag;
    }

    public Integer getSubscibeNum() {
        return subscibeNum;
    }

    public void setSubscibeNum(Integer subscibeNum) {
        this.subscibeNum = subscibeNum;
    }

    public Integer getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(Integer msgNum) {
        this.msgNum = msgNum;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }
}
