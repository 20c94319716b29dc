package com.bu54.util;

import android.graphics.Bitmap;

/**
 * Told when ImageLoaderCallback has loaded a picture and shown it.
 */
public interface ImageLoadCompleteListener {
    void imageLoadComplete(Bitmap bitmap);
}
