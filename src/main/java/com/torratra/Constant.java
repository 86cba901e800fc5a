package com.torratra;

/**
 * Fixed folders and broadcast actions.
 */
public class Constant {

    /** Image folder, relative to the app's storage root (SanlimiApplication.SD_PATH). */
    public static final String IMG_PATH = "/img/";

    /** Image folder used when there is no SD card (an absolute path in app storage). */
    public static final String IMG_APP_PATH = "/data/data/com.torratra/files/img/";

    /** Folder for photos taken with the camera, relative to SD_PATH; no trailing slash. */
    public static final String IMG_CAMERA_IMGSHOT_PATH = "/camera";

    /**
     * Actions of the app's own broadcasts.
     */
    public static class BroadcastAction {
        /** Sent when the IM conversation list has to be reloaded. */
        public static final String JIALIN_UPDATE_SYSTEM_IM = "com.torratra.UpdateSystemIM";
    }
}
