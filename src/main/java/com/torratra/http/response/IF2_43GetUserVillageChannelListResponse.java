/*
 * Wraps the village channel list; the setter keeps the given list itself and the getter hands it
 * back, null until one is set.
 */
package com.torratra.http.response;

import com.torratra.http.common.ChannelInfo;

import java.util.List;

/**
 * IF2_43 channels seen in the user's village.
 */
public class IF2_43GetUserVillageChannelListResponse {
    private List<ChannelInfo> channelList; // channels

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelInfo> channelList) {
        this.channelList = channelList;
    }
}
