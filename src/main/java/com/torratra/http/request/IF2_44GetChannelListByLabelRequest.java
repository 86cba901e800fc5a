package com.torratra.http.request;

import java.util.List;

/**
 * IF2_44 channels by label and visibility, page by page.
 */
public class IF2_44GetChannelListByLabelRequest {
    private Integer userId; // user id
    private Integer aclMode; // visibility 0: whole country 1: same city 2: this village; null: any
    private List<String> keyList; // labels; an empty label means all
    private Integer pageBegin; // page, from 1
    private Integer pageSize; // rows per page

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getAclMode() {
        return aclMode;
    }

    public void setAclMode(Integer aclMode) {
        this.aclMode = aclMode;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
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
