package com.torratra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server addresses and a few app-wide switches, kept in the "app_config" preferences.
 */
public class AppConfig {

    public static final String PREFS_NAME = "app_config";

    private static final String KEY_APP_NOTIFY_URL = "appNotifyUrl";
    private static final String KEY_SHOW_WELCOME = "showWelcome";

    private static final String DEFAULT_APP_NOTIFY_URL = "http://127.0.0.1:8080/dataNotify";
    private static final String NOTIFY_URL = "http://127.0.0.1:8080/notify";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The address every request envelope is posted to. Its web pages live beside it, at the same
     * address without "dataNotify".
     */
    public static String getAppNotifyUrl(Context context) {
        return prefs(context).getString(KEY_APP_NOTIFY_URL, DEFAULT_APP_NOTIFY_URL);
    }

    /**
     * The fixed address that the request for the server address (IF1_1) is posted to.
     */
    public static String getNotifyUrl() {
        return NOTIFY_URL;
    }

    /**
     * Whether the message tab still shows the "new neighbour" welcome bar; true until turned off.
     */
    public static boolean getShowWelcome(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_WELCOME, true);
    }

    public static void putShowWelcome(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_WELCOME, show).apply();
    }
}
