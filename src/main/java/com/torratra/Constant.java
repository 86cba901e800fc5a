package com.torratra;

/**
 * Fixed folders.
 */
public class Constant {

    /** Image folder, relative to the app's storage root (SanlimiApplication.SD_PATH). */
    public static final String IMG_PATH = "/img/";

    /** Image folder used when there is no SD card (an absolute path in app storage). */
    public static final String IMG_APP_PATH = "/data/data/com.torratra/files/img/";

    /** Folder for photos taken with the camera, relative to SD_PATH; no trailing slash. */
    public static final String IMG_CAMERA_IMGSHOT_PATH = "/camera";
}
