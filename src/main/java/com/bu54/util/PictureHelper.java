/*
 * A process-wide singleton reads every external image from the MediaStore, newest modification
 * first, and groups the images by folder in the order each folder first appears. init must come
 * first; until then an empty list is returned and nothing is cached. Thumbnail paths are read into
 * a map by image id and attached to each item. The built list is cached until a refresh is asked
 * for.
 */
package com.bu54.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bu54.bean.PictureBucket;
import com.bu54.bean.PictureItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the MediaStore, grouped by folder (bucket), newest first.
 */
public class PictureHelper {

    private static PictureHelper instance;

    private ContentResolver resolver;
    private List<PictureBucket> bucketList;

    private PictureHelper() {
    }

    public static synchronized PictureHelper getHelper() {
        if (instance == null) {
            instance = new PictureHelper();
        }
        return instance;
    }

    /**
     * The resolver kept here is used by every later read, so this must run before
     * getImagesBucketList.
     */
    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * The picture folders; read again from the MediaStore when refresh is set or on the first call.
     */
    public List<PictureBucket> getImagesBucketList(boolean refresh) {
        // A cached list is returned as it is, even an empty one from a device with no pictures.
        if (bucketList != null && !refresh) {
            return bucketList;
        }
        List<PictureBucket> list = new ArrayList<PictureBucket>();
        if (resolver == null) {
            return list;
        }
        Map<String, String> thumbnails = readThumbnails();
        // The LinkedHashMap keeps folders in first-seen order; because rows come newest first,
        // rows from Camera, Screenshots, Camera give Camera then Screenshots.
        Map<String, PictureBucket> buckets = new LinkedHashMap<String, PictureBucket>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String path = cursor.getString(1);
                String bucketId = cursor.getString(2);
                String bucketName = cursor.getString(3);
                PictureBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new PictureBucket();
                    bucket.bucketName = bucketName;
                    buckets.put(bucketId, bucket);
                }
                PictureItem item = new PictureItem();
                item.imagePath = path;
                // This is null when the thumbnail table has no row for this image id.
                item.thumbnailPath = thumbnails.get(id);
                bucket.imageList.add(item);
                bucket.count++;
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            // After a failure partway through, the folders read so far are returned but not
            // cached, so the next call reads again.
            list.addAll(buckets.values());
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        list.addAll(buckets.values());
        bucketList = list;
        return bucketList;
    }

    /** Thumbnail file by image id. */
    private Map<String, String> readThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failed query leaves this map empty or partial, so items lack thumbnails but the
        // listing itself still goes on.
        return thumbnails;
    }
}
