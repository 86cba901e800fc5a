/*
 * Wraps the labelled channel list; the setter keeps the given list itself and the getter hands it
 * back, null until one is set.
 */
package com.torratra.http.response;

import com.torratra.http.common.ChannelInfo;

import java.util.List;

/**
 * IF2_44 channels by label and visibility.
 */
public class IF2_44GetChannelListByLabelResponse {
    private List<ChannelInfo> channelList; // channels

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelInfo> channelList) {
        this.channelList = channelList;
    }
}
