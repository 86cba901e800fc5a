// Stand-in for the Rong IM SDK's push notification: in-process replacement, not the vendor's code.
package io.rong.notification;

/** What the push service would show for a message that arrived while its receiver was offline. */
public class PushNotificationMessage {

    private final String pushContent;

    public PushNotificationMessage(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushContent() {
        return pushContent;
    }
}
