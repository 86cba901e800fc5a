package com.torratra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Decoding pictures at a bounded size and encoding them for upload.
 */
public class BitmapUtils {

    /** Longest side allowed for an uploaded picture, in pixels. */
    public static final int MAX_WIDTH = 1280;
    /** Shortest side allowed for an uploaded picture, in pixels. */
    public static final int MAX_HEIGHT = 960;
    /** Most bytes the decoded pixels of an uploaded picture may take (ARGB, 4 bytes a pixel). */
    public static final int MAX_DATALENGTH = 4 * 1024 * 1024;

    /**
     * Decodes the picture at path so that it fits maxWidth x maxHeight in either orientation and
     * its pixels take at most maxDataLength bytes, keeping the aspect ratio. With
     * applyOrientation the camera's EXIF orientation is applied, so the picture stands upright.
     * Returns null when the file is no picture.
     */
    public static Bitmap createBitmap(String path, int maxWidth, int maxHeight, boolean applyOrientation, int maxDataLength) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int longMax = Math.max(maxWidth, maxHeight);
        int shortMax = Math.min(maxWidth, maxHeight);
        int sample = 1;
        // Halve until the decoded size is no more than twice the target in each bound.
        while (Math.max(width, height) / (sample * 2) >= longMax
                || Math.min(width, height) / (sample * 2) >= shortMax
                || (long) (width / sample) * (height / sample) * 4 > maxDataLength) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        bitmap = scaleToFit(bitmap, longMax, shortMax, maxDataLength);
        if (applyOrientation) {
            bitmap = rotate(bitmap, exifDegrees(path));
        }
        return bitmap;
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int longMax, int shortMax, int maxDataLength) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        double scale = 1.0;
        scale = Math.min(scale, (double) longMax / Math.max(w, h));
        scale = Math.min(scale, (double) shortMax / Math.min(w, h));
        scale = Math.min(scale, Math.sqrt((double) maxDataLength / ((long) w * h * 4)));
        if (scale >= 1.0) {
            return bitmap;
        }
        int newW = Math.max(1, (int) (w * scale));
        int newH = Math.max(1, (int) (h * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Encodes the bitmap as JPEG at the given quality (0 to 100). With recycle the bitmap is
     * recycled afterwards. Null gives null.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int quality, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
