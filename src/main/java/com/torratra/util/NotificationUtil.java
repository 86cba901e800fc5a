/*
 * Posts a status-bar notification that opens activityClass when tapped, built with the legacy
 * Notification fields and setLatestEventInfo.
 */
package com.torratra.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationUtil {

    /**
     * 通知
     *
     * @param context 上下文
     * @param icon 图标
     * @param notifyTitle 通知标题
     * @param notifyText  通知内容
     * @param activityClass 点击后跳转到的页面
     */
    public void notify(Context context, int icon, String notifyTitle, String notifyText, Class activityClass) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        n.icon = icon;
        n.tickerText = "您有一条新的消息";
        n.defaults = Notification.DEFAULT_SOUND;
        n.when = System.currentTimeMillis();
        Intent i = new Intent(context, activityClass);
        // Auto-cancel removes the notification once the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
        n.setLatestEventInfo(context, notifyTitle, notifyText, contentIntent);
        // The id is always 0, so each call replaces the previous notification instead of adding
        // another.
        mgr.notify(0, n);
    }

}
