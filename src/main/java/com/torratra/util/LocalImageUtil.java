/*
 * Reads every image row from external MediaStore, sorted by modification date, and groups full
 * file paths under the name of their parent folder.
 */
package com.torratra.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取本地相册图片信息
 */
public class LocalImageUtil {

    /**
     * 根据目录进行图片的分类
     * @param cr
     * @return
     */
    public static Map<String, List<String>> getLocalImages(ContentResolver cr) {
        Map<String, List<String>> fileMaps = new HashMap<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor mCursor = cr.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED);

        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));    //获取图片地址
            File parentFile = new File(path).getParentFile();
            // The key is the bare folder name, so /a/Camera/x.jpg and /b/Camera/y.jpg share one
            // "Camera" list.
            String dirName = parentFile.getName();

            if (fileMaps.isEmpty() || !fileMaps.containsKey(dirName)) {
                fileMaps.put(dirName, new ArrayList<String>());
            }
            // Each list keeps cursor order, oldest-modified first, since the sort has no DESC.
            fileMaps.get(dirName).add(path);
        }
        mCursor.close();

        return fileMaps;
    }

}
