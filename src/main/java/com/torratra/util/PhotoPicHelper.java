package com.torratra.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torratra.bean.photopic.PhotoPicBucket;
import com.torratra.bean.photopic.PhotoPicItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, newest first, as one list or grouped into
 * their folders (buckets). The rows read are kept until a refresh; every call hands out new
 * items, so a screen can mark items selected without touching another screen's items.
 */
public class PhotoPicHelper {

    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA };

    private static PhotoPicHelper helper;

    private ContentResolver contentResolver;
    private List<String[]> rows;

    private PhotoPicHelper() {
    }

    public static PhotoPicHelper getHelper() {
        if (helper == null) {
            helper = new PhotoPicHelper();
        }
        return helper;
    }

    /**
     * Must run before the lists are asked for.
     */
    public void init(Context context) {
        contentResolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * Every picture, newest first. refresh reads the media store again.
     */
    public List<PhotoPicItem> getImagesList(boolean refresh) {
        List<PhotoPicItem> items = new ArrayList<PhotoPicItem>();
        for (String[] row : rows(refresh)) {
            items.add(toItem(row));
        }
        return items;
    }

    /**
     * The pictures grouped by folder, each folder holding at least one picture, newest first.
     * The folders come in the order of their newest picture. refresh reads the media store
     * again.
     */
    public List<PhotoPicBucket> getBucketList(boolean refresh) {
        Map<String, PhotoPicBucket> buckets = new LinkedHashMap<String, PhotoPicBucket>();
        for (String[] row : rows(refresh)) {
            PhotoPicItem item = toItem(row);
            PhotoPicBucket bucket = buckets.get(item.getBucketId());
            if (bucket == null) {
                bucket = new PhotoPicBucket();
                bucket.setBucketId(item.getBucketId());
                bucket.setBucketName(item.getBucketName());
                buckets.put(item.getBucketId(), bucket);
            }
            bucket.getPhotoPicItems().add(item);
        }
        return new ArrayList<PhotoPicBucket>(buckets.values());
    }

    private static PhotoPicItem toItem(String[] row) {
        PhotoPicItem item = new PhotoPicItem();
        item.setImageId(row[0]);
        item.setBucketId(row[1]);
        item.setBucketName(row[2]);
        item.setImagePath(row[3]);
        return item;
    }

    private List<String[]> rows(boolean refresh) {
        if (rows == null || refresh) {
            rows = query();
        }
        return rows;
    }

    /**
     * Rows of id, bucket id, bucket name and path. Rows without a path are left out; with no
     * media store the list is empty.
     */
    private List<String[]> query() {
        List<String[]> result = new ArrayList<String[]>();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(3);
                if (path == null) {
                    continue;
                }
                String bucketId = cursor.getString(1);
                String bucketName = cursor.getString(2);
                result.add(new String[] {
                        String.valueOf(cursor.getLong(0)),
                        bucketId == null ? "" : bucketId,
                        bucketName == null ? "" : bucketName,
                        path });
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
