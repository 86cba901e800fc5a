/*
 * Gathers what a user supplies to create a channel: identity and token, then name, description,
 * picture address, visibility and labels. Setters store values unchecked, and getters return them
 * as held.
 */
package com.torratra.http.request;

import java.util.List;

/**
 * IF2_45 create a channel.
 */
public class IF2_45UserChannelApplyRequest {
    private Integer userId; // user id
    private String authToken; // sign-in token
    private String channelName; // channel name
    private String channelDesc; // description
    private String channelPic; // picture URL
    /**
     * Only 0, 1 and 2 are described; nothing in this class rejects null or other numbers.
     */
    private Integer aclMode; // visibility 0: whole country 1: same city 2: this village
    private List<String> keyList; // labels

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

    public Integer getAclMode() {
        return aclMode;
    }

    public void setAclMode(Integer aclMode) {
        this.aclMode = aclMode;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    /**
     * The list is kept by reference, not copied, so later changes to the caller's list show
     * through getKeyList.
     */
    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }
}
