// Stand-in for the JPush SDK's entry point: plain stand-in, not the vendor's code.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The push service's client. Nothing pushes here, so it keeps the alias, the tags and the
 * notification builders the app sets and reports success (code 0) on the main looper. The
 * constants are the broadcast actions and extras a push receiver reads.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    private JPushInterface() {
    }

    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    /** Keeps the builder under its id; nothing is pushed here, so none is used to build. */
    public static synchronized void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    public static synchronized void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        report(callback);
    }

    public static synchronized void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        report(callback);
    }

    public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags,
                                                    TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        report(callback);
    }

    /** The callback hears code 0 and what is now set; called with the class lock held. */
    private static void report(final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        final String alias = JPushInterface.alias;
        final Set<String> tags = JPushInterface.tags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
