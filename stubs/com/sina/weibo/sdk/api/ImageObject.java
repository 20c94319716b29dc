// Stand-in for the Sina Weibo SDK's ImageObject (sign-in and share service; plain stand-in: shares nothing, answers
// cancelled): the image part of a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
