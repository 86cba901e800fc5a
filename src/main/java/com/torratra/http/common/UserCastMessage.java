package com.torratra.http.common;

/**
 * One message about the user's posts in a channel (IF2_55): a reply or a like.
 */
public class UserCastMessage {
    private Integer dataId; // message id
    private Integer channelId; // channel id
    private Integer castId; // post id
    private Integer replyType; // 1: reply 2: like
    private String replyUserName; // name of the user who replied or liked
    private String replyUserHead; // head picture URL of that user
    private Integer replyVzLevel; // village VIP level of that user
    private String replyContent; // reply text
    private String replyDate; // reply time
    private String castInfo; // text of the post
    private String castPic; // first picture of the post
    private String vedioPic; // video cover of the post

    public Integer getDataId() {
        return dataId;
    }

    public void setDataId(Integer dataId) {
        this.dataId = dataId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getCastId() {
        return castId;
    }

    public void setCastId(Integer castId) {
        this.castId = castId;
    }

    public Integer getReplyType() {
        return replyType;
    }

    public void setReplyType(Integer replyType) {
        this.replyType = replyType;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyUserHead() {
        return replyUserHead;
    }

    public void setReplyUserHead(String replyUserHead) {
        this.replyUserHead = replyUserHead;
    }

    public Integer getReplyVzLevel() {
        return replyVzLevel;
    }

    public void setReplyVzLevel(Integer replyVzLevel) {
        this.replyVzLevel = replyVzLevel;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getCastInfo() {
        return castInfo;
    }

    public void setCastInfo(String castInfo) {
        this.castInfo = castInfo;
    }

    public String getCastPic() {
        return castPic;
    }

    public void setCastPic(String castPic) {
        this.castPic = castPic;
    }

    public String getVedioPic() {
        return vedioPic;
    }

    public void setVedioPic(String vedioPic) {
        this.vedioPic = vedioPic;
    }
}
