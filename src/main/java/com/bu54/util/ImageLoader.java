package com.bu54.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures by URL (through Glide) into ImageViews or as bitmaps. A relative url is completed
 * with the thumbnail host when isThumbnail is set, else with the image host. The view keeps what
 * it shows until the picture arrives, and keeps it when the load fails; a recycled view shows only
 * the url asked for last.
 */
public class ImageLoader {

    /** Decode size of head images, in pixels. */
    private static final int HEAD_SIZE = 150;

    private static ImageLoader instance;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    /** The url each view asked for last. */
    private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

    /** Told when a picture has been downloaded (url is the one asked for) or has failed. */
    public static abstract class ImageLoadCallBack {
        /** Called by onComplete(Bitmap, String) unless that is overridden. */
        public void onComplete(Bitmap bitmap) {
        }

        public void onComplete(Bitmap bitmap, String url) {
            onComplete(bitmap);
        }

        public abstract void onFail(String url);
    }

    /** Told once every picture of downLoadBitmaps is done: one bitmap per url, null where it failed. */
    public interface MultiImageLoadCallBack {
        void onComplete(Bitmap... bitmaps);

        void onFail(String error);
    }

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void DisplayImage(String url, ImageView imageView) {
        DisplayImage(true, false, url, imageView, 0, true, null);
    }

    /** isCache false loads afresh every time (e.g. an image check code). */
    public void DisplayImage(String url, ImageView imageView, boolean isCache) {
        DisplayImage(true, false, url, imageView, 0, isCache, null);
    }

    public void DisplayImage(boolean isThumbnail, String url, ImageView imageView) {
        DisplayImage(isThumbnail, false, url, imageView, 0, true, null);
    }

    /** size: the picture is decoded at most size by size pixels; 0 keeps its own size. */
    public void DisplayImage(boolean isThumbnail, String url, ImageView imageView, int size) {
        DisplayImage(isThumbnail, false, url, imageView, size, true, null);
    }

    public void DisplayImage(boolean isThumbnail, String url, ImageView imageView, int size,
            boolean isCache, ImageLoadCallBack callBack) {
        DisplayImage(isThumbnail, false, url, imageView, size, isCache, callBack);
    }

    /** A head image: shown round, at head size. */
    public void DisplayHeadImage(boolean isThumbnail, String url, ImageView imageView) {
        DisplayImage(isThumbnail, true, url, imageView, HEAD_SIZE, true, null);
    }

    /** isRound shows the picture cut to a circle. */
    public void DisplayImage(boolean isThumbnail, final boolean isRound, String url,
            final ImageView imageView, final int size, final boolean isCache,
            final ImageLoadCallBack callBack) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            synchronized (viewUrls) {
                viewUrls.remove(imageView);
            }
            if (callBack != null) {
                callBack.onFail(url);
            }
            return;
        }
        final String fullUrl = completeUrl(isThumbnail, url);
        synchronized (viewUrls) {
            viewUrls.put(imageView, fullUrl);
        }
        final String askedUrl = url;
        load(fullUrl, size, isCache, new ImageLoadCallBack() {
            @Override
            public void onComplete(Bitmap bitmap, String loadedUrl) {
                String current;
                synchronized (viewUrls) {
                    current = viewUrls.get(imageView);
                }
                Bitmap shown = isRound ? toRound(bitmap) : bitmap;
                if (fullUrl.equals(current)) {
                    imageView.setImageBitmap(shown);
                }
                if (callBack != null) {
                    callBack.onComplete(shown, askedUrl);
                }
            }

            @Override
            public void onFail(String loadedUrl) {
                if (callBack != null) {
                    callBack.onFail(askedUrl);
                }
            }
        });
    }

    /** Downloads afresh (no cache), e.g. an image check code. */
    public void downLoadBitmap(String url, ImageLoadCallBack callBack) {
        downLoadBitmap(url, callBack, false);
    }

    public void downLoadBitmap(final String url, final ImageLoadCallBack callBack, boolean isCache) {
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onFail(url);
            }
            return;
        }
        load(completeUrl(true, url), 0, isCache, new ImageLoadCallBack() {
            @Override
            public void onComplete(Bitmap bitmap, String loadedUrl) {
                if (callBack != null) {
                    callBack.onComplete(bitmap, url);
                }
            }

            @Override
            public void onFail(String loadedUrl) {
                if (callBack != null) {
                    callBack.onFail(url);
                }
            }
        });
    }

    /** Downloads every url; the callback hears once, after the last one is done. */
    public void downLoadBitmaps(final String[] urls, final MultiImageLoadCallBack callBack, boolean isCache) {
        if (urls == null || urls.length == 0) {
            if (callBack != null) {
                callBack.onFail("no url");
            }
            return;
        }
        final Bitmap[] bitmaps = new Bitmap[urls.length];
        final int[] left = { urls.length };
        for (int i = 0; i < urls.length; i++) {
            final int index = i;
            ImageLoadCallBack one = new ImageLoadCallBack() {
                @Override
                public void onComplete(Bitmap bitmap, String url) {
                    bitmaps[index] = bitmap;
                    done();
                }

                @Override
                public void onFail(String url) {
                    done();
                }

                private void done() {
                    left[0]--;
                    if (left[0] > 0 || callBack == null) {
                        return;
                    }
                    for (Bitmap b : bitmaps) {
                        if (b != null) {
                            callBack.onComplete(bitmaps);
                            return;
                        }
                    }
                    callBack.onFail("all downloads failed");
                }
            };
            if (TextUtils.isEmpty(urls[i])) {
                handler.post(failLater(one, urls[i]));
            } else {
                downLoadBitmap(urls[i], one, isCache);
            }
        }
    }

    /** Copies the whole input to the output; the streams stay open. */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
        os.flush();
    }

    private Runnable failLater(final ImageLoadCallBack callBack, final String url) {
        return new Runnable() {
            @Override
            public void run() {
                callBack.onFail(url);
            }
        };
    }

    /** Glide starts loads on the main thread only, so calls from other threads are posted there. */
    private void load(final String url, final int size, final boolean isCache, final ImageLoadCallBack callBack) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    load(url, size, isCache, callBack);
                }
            });
            return;
        }
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(url).asBitmap();
        if (!isCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        int targetSize = size > 0 ? size : Target.SIZE_ORIGINAL;
        request.into(new SimpleTarget<Bitmap>(targetSize, targetSize) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callBack.onComplete(resource, url);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callBack.onFail(url);
            }
        });
    }

    private String completeUrl(boolean isThumbnail, String url) {
        if (url.startsWith("http") || url.startsWith("file:") || url.startsWith("content:")) {
            return url;
        }
        String host = isThumbnail ? SafeSharePreferenceUtil.getString("thumbnail.host", "") : "";
        if (TextUtils.isEmpty(host)) {
            host = GlobalCache.getURL_IMAGELOAD();
        }
        return joinHost(host, url);
    }

    /** Joins host and a relative url with exactly one slash between them. */
    static String joinHost(String host, String url) {
        if (host.endsWith("/") && url.startsWith("/")) {
            return host + url.substring(1);
        }
        return host.endsWith("/") || url.startsWith("/") ? host + url : host + "/" + url;
    }

    private static Bitmap toRound(Bitmap source) {
        int diameter = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (source.getWidth() != source.getHeight()) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-(source.getWidth() - diameter) / 2f, -(source.getHeight() - diameter) / 2f);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        float radius = diameter / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }
}
