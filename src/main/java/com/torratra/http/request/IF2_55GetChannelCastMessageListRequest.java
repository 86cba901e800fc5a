package com.torratra.http.request;

/**
 * IF2_55 replies and likes on the user's posts in a channel, page by page.
 */
public class IF2_55GetChannelCastMessageListRequest {
    private Integer userId; // user id
    private Integer channelId; // channel id
    private Integer pageBegin; // page, from 1
    private Integer pageSize; // rows per page

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getPageBegin() {
        return pageBegin;
    }

    public void setPageBegin(Integer pageBegin) {
        this.pageBegin = pageBegin;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
