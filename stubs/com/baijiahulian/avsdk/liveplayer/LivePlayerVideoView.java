// Stand-in for the native player's video view contract (com.baijiahulian.avsdk.liveplayer.LivePlayerVideoView).
package com.baijiahulian.avsdk.liveplayer;

public interface LivePlayerVideoView {
    interface VideoViewRenderListener {
        void onViewSizeChanged(int width, int height);
    }
}
