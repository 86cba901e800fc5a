package com.torratra.bean.message;

/**
 * One stored push message, a row of the SystemMessage table.
 */
public class SystemMessage {

    private int id;
    /** 2 and 3 may carry a link ("androidUrl" in extInfo); 4 carries a gift chart in extInfo. */
    private int serviceType;
    private String pushTime;
    private String pushTitle;
    private String pushContent;
    private String extInfo;
    /** 0 unread, 1 read. */
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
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

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
