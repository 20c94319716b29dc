package com.bu54.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads a picture into an ImageView (through Glide) and then tells a listener, for callers that
 * must act once the bitmap is there (map info windows).
 */
public class ImageLoaderCallback {

    private static ImageLoaderCallback instance;

    private Context context;

    private ImageLoaderCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoaderCallback getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderCallback(context);
        }
        return instance;
    }

    /**
     * A relative url is completed with the thumbnail host (saved at start-up) when isThumbnail is
     * set, else with the image host. The picture is decoded at most size by size pixels.
     */
    public void DisplayImage(boolean isThumbnail, String url, final ImageView imageView,
            final ImageLoadCompleteListener listener, int size) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        if (!url.startsWith("http")) {
            String host = isThumbnail ? SafeSharePreferenceUtil.getString("thumbnail.host", "") : "";
            if (TextUtils.isEmpty(host)) {
                host = GlobalCache.getURL_IMAGELOAD();
            }
            url = ImageLoader.joinHost(host, url);
        }
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(resource);
                if (listener != null) {
                    listener.imageLoadComplete(resource);
                }
            }
        });
    }
}
