// Stand-in for the native remote-video renderer factory (com.baijia.baijiashilian.liveplayer.ViETextureViewRenderer):
// plain stand-in that hands out an empty TextureView.
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;
import android.view.TextureView;

public class ViETextureViewRenderer {
    public static TextureView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new TextureView(context);
    }
}
