package com.torratra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * Saving pictures for the user.
 */
public class ImageUtil {

    /** Folder under the device's Pictures folder that saved pictures go to. */
    public static final String SAVE_FOLDER = "torratra";

    /**
     * Writes the bitmap as a JPEG into Pictures/torratra, named from the current time, and has the
     * media scanner add it to the gallery. Returns the file's path, or null when the file cannot
     * be written.
     */
    public static String saveImageLocal(Bitmap bitmap, Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVE_FOLDER);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + CommonUtil.formatDate(new Date()) + "_" + CommonUtil.getRandom(999, 3) + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);
        return file.getPath();
    }
}
