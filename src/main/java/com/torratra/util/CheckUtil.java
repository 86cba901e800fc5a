package com.torratra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torratra.SanlimiApplication;

/**
 * Device state checks.
 */
public class CheckUtil {

    /**
     * True when the device has an active network connection.
     */
    @SuppressWarnings("deprecation")
    public static boolean checkNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same check through the application context.
     */
    public static boolean checkNetWork() {
        return checkNetWork(SanlimiApplication.getInstance());
    }
}
