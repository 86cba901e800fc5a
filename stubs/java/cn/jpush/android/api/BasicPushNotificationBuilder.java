// Stand-in for the JPush SDK's notification builder: plain stand-in, not the vendor's code.
package cn.jpush.android.api;

import android.content.Context;

/** How a pushed notification looks: Notification flags and defaults (sound, vibration, lights). */
public class BasicPushNotificationBuilder {

    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
