package com.torratra.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.torratra.Constant;
import com.torratra.SanlimiApplication;

import java.io.File;

/**
 * Taking a picture with the camera, picking one from the gallery and cropping it, through the
 * system's activities. The results come back to the activity's onActivityResult under the
 * request codes below; getPicture turns them into a file path.
 */
public class CameraPicUtil {

    /** A picture picked from the gallery; the result's data is its URI. */
    public static final int REQUEST_PICK = 123;
    /** A picture taken with the camera into the file given to takePicture. */
    public static final int REQUEST_CAMERA = 124;
    /** A cropped picture, written to the file cropImageUri chose. */
    public static final int REQUEST_CROP = 125;

    /** Side of the square crop result, in pixels. */
    public static final int CROP_SIZE = 480;

    private static String cameraPath;
    private static String cropPath;

    /**
     * Opens the camera to take a full-size picture into imgPath (its folder is created).
     */
    public static void takePicture(Activity activity, String imgPath) {
        File file = new File(imgPath);
        file.getParentFile().mkdirs();
        cameraPath = imgPath;
        activity.getSharedPreferences("camera_pic", Activity.MODE_PRIVATE).edit()
                .putString("camera_path", imgPath).commit();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens the gallery to pick one picture.
     */
    public static void pickPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Opens the system crop screen on uri for a square picture of CROP_SIZE pixels, written to a
     * new file in the image folder. The result comes back under requestCode.
     */
    public static void cropImageUri(Activity activity, Uri uri, int requestCode) {
        File dir = new File(SanlimiApplication.getInstance().SD_PATH + Constant.IMG_PATH);
        dir.mkdirs();
        File out = new File(dir, "crop" + System.currentTimeMillis() + ".jpg");
        cropPath = out.getPath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Turns a result into the picture's path, or null when it was cancelled or gave no picture.
     * For a picked (123) or taken (124) picture with crop set, the crop screen is opened on it
     * (result 125) and the uncropped path is returned; a crop result (125) gives the cropped
     * file.
     */
    public static String getPicture(Activity activity, int requestCode, int resultCode, Intent data, boolean crop) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        switch (requestCode) {
            case REQUEST_PICK: {
                if (data == null || data.getData() == null) {
                    return null;
                }
                Uri uri = data.getData();
                if (crop) {
                    cropImageUri(activity, uri, REQUEST_CROP);
                }
                return pathOf(activity, uri);
            }
            case REQUEST_CAMERA: {
                if (cameraPath == null) {
                    cameraPath = activity.getSharedPreferences("camera_pic", Activity.MODE_PRIVATE)
                            .getString("camera_path", null);
                }
                if (cameraPath == null || !FileHelper.isNonEmptyFile(cameraPath)) {
                    return null;
                }
                if (crop) {
                    cropImageUri(activity, Uri.fromFile(new File(cameraPath)), REQUEST_CROP);
                }
                return cameraPath;
            }
            case REQUEST_CROP:
                return cropPath != null && FileHelper.isNonEmptyFile(cropPath) ? cropPath : null;
            default:
                return null;
        }
    }

    /**
     * The file path of a picked picture: the URI's own path for a file, else the media store's
     * path.
     */
    private static String pathOf(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
