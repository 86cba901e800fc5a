package com.torratra.http.request;

/**
 * IF2_56 actions of a user (posts, channels, gifts), page by page.
 */
public class IF2_56GetUserActionFlowListRequest {
    private Integer userId; // user id
    private Integer villageUserId; // user whose actions are asked for
    private Integer pageBegin; // page, from 1
    private Integer pageSize; // rows per page

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getVillageUserId() {
        return villageUserId;
    }

    public void setVillageUserId(Integer villageUserId) {
        this.villageUserId = villageUserId;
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
