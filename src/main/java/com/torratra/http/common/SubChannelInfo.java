package com.torratra.http.common;

import java.io.Serializable;

/**
 * The channel of a "subscribed to a channel" entry in the action flow.
 */
public class SubChannelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer channelId; // channel id
    private String channelName; // channel name
    private String channelPic; // channel picture URL

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelPic() {
        return channelPic;
    }

    public void setChannelPic(String channelPic) {
        this.channelPic = channelPic;
    }
}
