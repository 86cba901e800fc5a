/*
 * Request data for IF2_13, naming the post by castId and which page of its comments to fetch,
 * along with the caller's userId and authToken.
 */
package com.torratra.http.request;

/**
 * IF2_13 comments of a post, page by page.
 */
public class IF2_13GetCommentListRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private Integer castId; // post id
    /**
     * Pages count from 1, so with pageSize 20, page 2 asks for comments 21 to 40.
     */
    private Integer pageBegin; // page, from 1
    /**
     * Left null if unset, because nothing here supplies a default.
     */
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

    public Integer getCastId() {
        return castId;
    }

    public void setCastId(Integer castId) {
        this.castId = castId;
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
