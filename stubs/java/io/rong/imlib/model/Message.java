// Stand-in for the Rong IM SDK's message: in-process replacement, not the vendor's code.
package io.rong.imlib.model;

/** One stored message as the connected user sees it. */
public class Message {

    /** The in-process store delivers at once, so a stored message is always sent. */
    public enum SentStatus {
        SENT
    }

    private final int messageId;
    private final String senderUserId;
    private final MessageContent content;

    public Message(int messageId, String senderUserId, MessageContent content) {
        this.messageId = messageId;
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    /** Null when its stored bytes do not decode. */
    public MessageContent getContent() {
        return content;
    }

    public SentStatus getSentStatus() {
        return SentStatus.SENT;
    }
}
