package com.torratra.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.torratra.Harness;
import com.torratra.R;
import com.torratra.activity.HomeActivity2;
import com.torratra.activity.login.LoginActivity;
import com.torratra.activity.me.SettingActivity;
import com.torratra.activity.message.SystemMessageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/**
 * Push: JpushUtil sets the alias and village tag after sign-in; JiaJpushReceiver stores a pushed
 * system message and, when its notification is opened, goes to the system messages, or to
 * sign-in when nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private static final int NOTIFICATION_ID = 7;

    private BackendServer server;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        server = Harness.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void pushedMessageIsStoredAndItsNotificationOpensTheSystemMessages() throws Exception {
        HomeActivity2 home = Harness.signIn();
        assertEquals("user_1", pushState("alias"));
        assertEquals(Collections.singleton("village_1"), pushState("tags"));

        // A system message (serviceType 2) arrives as a custom message and is stored.
        Intent received = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        received.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"serviceType\":2,"
                + "\"pushTime\":\"2026-06-01 09:00:00\",\"pushTitle\":\"停水通知\","
                + "\"pushContent\":\"6月2日9点至12点停水检修\",\"extInfo\":\"{}\"}");
        push(received);
        assertTrue(broadcastSent("com.torratra.UpdateSystemMessage"));

        // The push service showed its notification; opening it opens the system messages.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, new Notification.Builder(app, "push")
                .setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle("停水通知").build());
        push(opened());
        final SystemMessageListActivity list = Harness.launch(SystemMessageListActivity.class, Harness.nextStarted(app));
        Harness.waitFor("the pushed message in the list", () -> shows(list, "6月2日9点至12点停水检修"));
        assertEquals(0, shadowOf(manager).size());

        // Opened after signing out: the receiver sends the resident to sign in first.
        SettingActivity settings = Harness.openSettings(home);
        Harness.byText(settings, "退出登录").performClick();
        Harness.follow(settings, LoginActivity.class);
        push(opened());
        assertEquals(LoginActivity.class.getName(), Harness.nextStarted(app).getComponent().getClassName());
    }

    private static Intent opened() {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, NOTIFICATION_ID);
        return intent;
    }

    /** Delivers the intent as the push service does: a broadcast to this app's receiver. */
    private void push(Intent intent) {
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Whether a row of the system message list shows the content (laid out or not). */
    private static boolean shows(SystemMessageListActivity list, String content) {
        ListView rows = (ListView) list.findViewById(R.id.lv_systemmsglist);
        for (int i = 0; rows != null && i < rows.getAdapter().getCount(); i++) {
            if (Harness.texts(rows.getAdapter().getView(i, null, rows)).contains(content)) {
                return true;
            }
        }
        return false;
    }

    private boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** What the push service keeps for this device (the stand-in has no getters). */
    private static Object pushState(String name) throws Exception {
        Field field = JPushInterface.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
