// Stand-in for the Rong IM SDK's conversation: in-process replacement, not the vendor's code.
package io.rong.imlib.model;

import java.io.Serializable;

/**
 * A snapshot of one conversation of the connected user: the other side, the last message and
 * how many received messages are unread. The list screen caches these, so they are Serializable.
 */
public class Conversation implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ConversationType {
        PRIVATE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final MessageContent latestMessage;
    private final String senderUserId;
    private final long sentTime;
    private final int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, MessageContent latestMessage,
                        String senderUserId, long sentTime, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.senderUserId = senderUserId;
        this.sentTime = sentTime;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Null when the conversation is empty or the last message does not decode. */
    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    /** Sender of the last message. */
    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}
