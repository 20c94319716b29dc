// Stand-in for the native player's GL video view (com.baijiahulian.avsdk.liveplayer.ViEAndroidGLES20): plain stand-in,
// a TextureView that draws nothing and reports its size changes.
package com.baijiahulian.avsdk.liveplayer;

import android.content.Context;
import android.view.TextureView;

public class ViEAndroidGLES20 extends TextureView implements LivePlayerVideoView {
    private VideoViewRenderListener renderListener;

    public ViEAndroidGLES20(Context context) {
        super(context);
    }

    public void setVideoViewRenderListener(VideoViewRenderListener listener) {
        this.renderListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderListener != null) {
            renderListener.onViewSizeChanged(w, h);
        }
    }
}
