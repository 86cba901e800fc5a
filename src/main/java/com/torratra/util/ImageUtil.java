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
     * media scanner add it to the gallery. Returns the file's path, or null when the bitmap is
     * missing or the file cannot be written.
     */
    public static String saveImageLocal(Bitmap bitmap, Context context) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVE_FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + CommonUtil.formatDate(new Date()) + "_" + CommonUtil.getRandom(999, 3) + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.close();
                out = null;
                file.delete();
                return null;
            }
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // The data is already written.
                }
            }
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);
        return file.getPath();
    }
}
