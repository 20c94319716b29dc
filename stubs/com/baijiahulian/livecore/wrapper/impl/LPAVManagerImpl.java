// Stand-in for the live SDK's audio/video manager (com.baijiahulian.livecore.wrapper.impl.LPAVManagerImpl): plain
// stand-in. The player and the recorder are devices here: they keep their state (what plays, what is published,
// camera, filters) and render or capture nothing.
package com.baijiahulian.livecore.wrapper.impl;

import android.content.Context;
import android.view.TextureView;

import com.baijia.baijiashilian.liveplayer.CameraGLTextureView;
import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.wrapper.LPAVManager;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;
import com.baijiahulian.livecore.wrapper.listener.LPOnPlayReadyListener;
import com.baijiahulian.livecore.wrapper.model.LPMediaServerInfoModel;

public class LPAVManagerImpl implements LPAVManager {
    private final Context context;
    private final LPSDKContext sdkContext;
    private LivePlayer livePlayer;
    private PlayerImpl player;
    private RecorderImpl recorder;
    private int userId;
    private LPMediaServerInfoModel mediaServerInfo;

    public LPAVManagerImpl(Context context, LPSDKContext sdkContext) {
        this.context = context;
        this.sdkContext = sdkContext;
    }

    @Override
    public void init(int userId, LPMediaServerInfoModel mediaServerInfo) {
        this.userId = userId;
        this.mediaServerInfo = mediaServerInfo;
    }

    @Override
    public LivePlayer getLivePlayer() {
        if (livePlayer == null) {
            livePlayer = new LivePlayer(context);
        }
        return livePlayer;
    }

    @Override
    public LPPlayer getPlayer() {
        if (player == null) {
            player = new PlayerImpl();
        }
        return player;
    }

    @Override
    public LPRecorder getRecorder() {
        if (recorder == null) {
            recorder = new RecorderImpl();
        }
        return recorder;
    }

    @Override
    public void destroy() {
        if (recorder != null) {
            recorder.stopPublishing();
            recorder = null;
        }
        player = null;
        if (livePlayer != null) {
            livePlayer.release();
            livePlayer = null;
        }
    }

    private static class PlayerImpl implements LPPlayer {
        private TextureView videoView;
        private LPOnPlayReadyListener readyListener;
        private String playingUserId;

        @Override
        public void setVideoView(TextureView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void setOnPlayReadyListener(LPOnPlayReadyListener listener) {
            this.readyListener = listener;
        }

        // Remembers whose video plays and reports it ready.
        @Override
        public void playVideo(String userId) {
            playingUserId = userId;
            if (readyListener != null) {
                int id = 0;
                try {
                    id = Integer.parseInt(userId);
                } catch (NumberFormatException ignored) {
                }
                readyListener.ready(id);
            }
        }
    }

    private static class RecorderImpl implements LPRecorder {
        private CameraGLTextureView preview;
        private LPConstants.LPResolutionType definition = LPConstants.LPResolutionType.LOW;
        private boolean publishing;
        private boolean videoAttached;
        private boolean audioAttached;
        private boolean frontCamera = true;
        private boolean beautyFilter;
        private boolean flashLight;

        @Override
        public void setPreview(CameraGLTextureView preview) {
            this.preview = preview;
        }

        @Override
        public void setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
            this.definition = definition;
        }

        @Override
        public void publish() {
            publishing = true;
        }

        @Override
        public void stopPublishing() {
            publishing = false;
            videoAttached = false;
            audioAttached = false;
        }

        @Override
        public boolean isPublishing() {
            return publishing;
        }

        @Override
        public void attachVideo() {
            videoAttached = true;
        }

        @Override
        public void detachVideo() {
            videoAttached = false;
        }

        @Override
        public boolean isVideoAttached() {
            return videoAttached;
        }

        @Override
        public void attachAudio() {
            audioAttached = true;
        }

        @Override
        public void detachAudio() {
            audioAttached = false;
        }

        @Override
        public boolean isAudioAttached() {
            return audioAttached;
        }

        // Asks for a fresh key frame; nothing is captured here.
        @Override
        public void invalidVideo() {
        }

        @Override
        public void switchCamera() {
            frontCamera = !frontCamera;
        }

        @Override
        public void openBeautyFilter() {
            beautyFilter = true;
        }

        @Override
        public void closeBeautyFilter() {
            beautyFilter = false;
        }

        @Override
        public void openFlashLight() {
            flashLight = true;
        }

        @Override
        public void closeFlashLight() {
            flashLight = false;
        }
    }
}
