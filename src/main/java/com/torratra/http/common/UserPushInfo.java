/*
 * Holds one system message from the IF2_66 push list as plain fields with getters and setters.
 * Nothing here parses or checks the values, so pushTime stays the server's string and extInfo
 * stays raw text for the reader to decode by type.
 */
package com.torratra.http.common;

/**
 * One system message in the IF2_66 push list.
 */
public class UserPushInfo {
    /**
     * Boxed, so it is null when the reply has no type, and unboxing it into an int would then
     * throw.
     */
    private Integer serviceType; // message type
    private String pushTime; // send time
    private String pushTitle; // title
    private String pushContent; // text
    private String extInfo; // extra data, JSON for some types

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
