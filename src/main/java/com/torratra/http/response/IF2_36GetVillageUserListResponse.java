package com.torratra.http.response;

import com.torratra.http.common.UserInfo;

import java.util.List;

/**
 * IF2_36 all users of the village.
 */
public class IF2_36GetVillageUserListResponse {
    private List<UserInfo> userList; // users
    private Long getUserTime; // server time of this list, sent back as lastGetTime

    public List<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }

    public Long getGetUserTime() {
        return getUserTime;
    }

    public void setGetUserTime(Long getUserTime) {
        this.getUserTime = getUserTime;
    }
}
