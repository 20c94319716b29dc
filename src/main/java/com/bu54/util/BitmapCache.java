package com.bu54.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The picture picker's shared state and its thumbnail loader. drr holds the paths already attached
 * to a post; cdrr the paths picked in the current gallery session. displayBmp decodes a local
 * picture (its thumbnail when there is one) off the main thread, keeps it softly, and hands it to
 * the callback together with the source path.
 */
public class BitmapCache {

    /** Decode size of a grid cell, in pixels. */
    private static final int THUMB_SIZE = 256;

    public static List<String> drr = new ArrayList<String>();
    public static List<String> cdrr = new ArrayList<String>();

    private static final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    public interface ImageCallback {
        /** params[0] is the source path asked for. */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    public void displayBmp(Activity activity, final ImageView imageView, final String thumbPath,
            final String sourcePath, final ImageCallback callback) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        final String key = !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
        Bitmap cached = null;
        synchronized (cache) {
            SoftReference<Bitmap> ref = cache.get(key);
            if (ref != null) {
                cached = ref.get();
            }
        }
        if (cached != null) {
            if (callback != null) {
                callback.imageLoad(imageView, cached, sourcePath);
            }
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
                    bitmap = decode(thumbPath);
                }
                if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
                    bitmap = decode(sourcePath);
                }
                if (bitmap != null) {
                    synchronized (cache) {
                        cache.put(key, new SoftReference<Bitmap>(bitmap));
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (callback != null) {
                    callback.imageLoad(imageView, bitmap, sourcePath);
                }
            }
        }.execute();
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
