package com.torratra.util;

import android.content.Context;
import android.os.Build;

/**
 * Screen size and platform level checks.
 */
public class DeviceUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True from Android 4.1 (API 16), where View.setBackground exists.
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
