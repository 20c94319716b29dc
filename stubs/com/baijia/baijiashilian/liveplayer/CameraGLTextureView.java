// Stand-in for the native camera preview view (com.baijia.baijiashilian.liveplayer.CameraGLTextureView): plain
// stand-in, a TextureView that shows nothing.
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;
import android.view.TextureView;

public class CameraGLTextureView extends TextureView {
    public CameraGLTextureView(Context context) {
        super(context);
    }
}
