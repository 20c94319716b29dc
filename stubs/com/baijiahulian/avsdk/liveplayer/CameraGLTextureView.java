// Stand-in for the native player's camera preview (com.baijiahulian.avsdk.liveplayer.CameraGLTextureView): plain
// stand-in, a TextureView that keeps the beauty level and shows nothing.
package com.baijiahulian.avsdk.liveplayer;

import android.content.Context;
import android.view.TextureView;

public class CameraGLTextureView extends TextureView {
    private int beautyLevel;

    public CameraGLTextureView(Context context) {
        super(context);
    }

    public void setBeautyLevel(int level) {
        this.beautyLevel = level;
    }
}
