// Stand-in for the live SDK's remote-video player: interface as its callers use it.
package com.baijiahulian.livecore.wrapper;

import android.view.TextureView;

import com.baijiahulian.livecore.wrapper.listener.LPOnPlayReadyListener;

public interface LPPlayer {
    void setVideoView(TextureView videoView);

    void setOnPlayReadyListener(LPOnPlayReadyListener listener);

    void playVideo(String userId);

}
