package com.torratra.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, read from the PackageManager.
 */
public class VersionUtil {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot happen for the app's own package.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The manifest's versionCode.
     */
    @SuppressWarnings("deprecation")
    public static Integer getAppVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /**
     * The manifest's versionName.
     */
    public static String getAppVersion(Context context) {
        return packageInfo(context).versionName;
    }
}
