package com.torratra.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Taking full-size camera pictures into a chosen file. The camera result comes back under
 * CameraPicUtil.REQUEST_CAMERA (124).
 */
public class TakePictureUtil {

    /**
     * Opens the camera to write a full-size picture to path; its folder is created.
     */
    public static void takeFullPicture(Activity activity, String path) {
        CameraPicUtil.takePicture(activity, path);
    }

    /**
     * path when the camera has written a picture there, otherwise null.
     */
    public static String getFullPicture(String path) {
        return path != null && FileHelper.isNonEmptyFile(path) ? path : null;
    }

    /**
     * Same as CameraPicUtil.getPicture.
     */
    public static String getPicture(Activity activity, int requestCode, int resultCode, Intent data, boolean crop) {
        return CameraPicUtil.getPicture(activity, requestCode, resultCode, data, crop);
    }
}
