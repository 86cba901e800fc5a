/*
 * Asks for one page of a channel's posts for the signed-in user. pageBegin counts from 1 and
 * pageSize gives the rows per page; the class stores both without checking range.
 */
package com.torratra.http.request;

/**
 * IF2_61 posts of a channel, page by page.
 */
public class IF2_61GetChannelCastsRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private Integer channelId; // channel id
    /**
     * With pageBegin 3 and pageSize 20, the page covers the 41st to 60th posts.
     */
    private Integer pageBegin; // page, from 1
    private Integer pageSize; // rows per page

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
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
