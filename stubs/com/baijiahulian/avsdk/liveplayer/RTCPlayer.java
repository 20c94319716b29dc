// Stand-in for the native real-time player/publisher (com.baijiahulian.avsdk.liveplayer.RTCPlayer): plain stand-in, a
// device. It keeps what plays and what is published, hands out stream ids and reports play start to its message
// handler (code 200); nothing is decoded, sent or shown.
package com.baijiahulian.avsdk.liveplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class RTCPlayer {
    private static final int MSG_PLAY_SUCCESS = 200;
    private static boolean upstreamSupportUdp;

    public interface OnMessageHandler {
        void onMessage(int what, int arg1, int arg2);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnMessageHandler messageHandler;
    private final Map<Integer, LivePlayerInfo> playing = new HashMap<>();
    private final Map<Integer, String> publishing = new HashMap<>();
    private int nextStreamId = 1;
    private boolean audioCapturing;
    private boolean videoCapturing;
    private int localUserId;
    private int captureWidth, captureHeight, captureFps, captureBitrate, keyFrameInterval;
    private long bufferingTime;
    private boolean created;

    public RTCPlayer(Context context) {
    }

    public void create(Context context) {
        created = true;
    }

    public void destroy() {
        created = false;
        playing.clear();
        publishing.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public static void setUpstreamSupportUdp(boolean supportUdp) {
        upstreamSupportUdp = supportUdp;
    }

    public void setOnMessageHandler(OnMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setLocalUserId(int userId) {
        this.localUserId = userId;
    }

    public void captureAudioStart() {
        audioCapturing = true;
    }

    public void captureAudioStop() {
        audioCapturing = false;
    }

    public void captureVideoStart() {
        videoCapturing = true;
    }

    public void captureVideoStop() {
        videoCapturing = false;
    }

    public void setVideoCaptureCapability(int width, int height, int fps, int bitrate, int keyFrameInterval) {
        this.captureWidth = width;
        this.captureHeight = height;
        this.captureFps = fps;
        this.captureBitrate = bitrate;
        this.keyFrameInterval = keyFrameInterval;
    }

    public int playMediaStart(String url, int flag, int autoSwitch, String addrs, int scuNum) {
        final int streamId = nextStreamId++;
        LivePlayerInfo info = new LivePlayerInfo();
        info.streamId = streamId;
        info.url = url;
        playing.put(streamId, info);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageHandler != null && playing.containsKey(streamId)) {
                    messageHandler.onMessage(MSG_PLAY_SUCCESS, streamId, 0);
                }
            }
        });
        return streamId;
    }

    public void playMediaStop(int streamId) {
        playing.remove(streamId);
    }

    public Object getLivePlayInfo(int streamId) {
        return playing.get(streamId);
    }

    public void playSetVideoDisplayWindow(int streamId, TextureView view, int left, int top, int width, int height) {
        LivePlayerInfo info = playing.get(streamId);
        if (info != null) {
            info.videoWidth = width;
            info.videoHeight = height;
        }
    }

    public void playSetVideoDisplayMode(int streamId, int mode) {
    }

    public void playSetBufferingTime(long time) {
        this.bufferingTime = time;
    }

    public void playSetStreamBufferTime(long time, int streamId) {
        this.bufferingTime = time;
    }

    public void playSetSwitchParams(int mixDuration, int mixInterval, int maxDuration, int maxInterval) {
    }

    public int pushMediaStart(String url, int channelId, String delayTime) {
        int streamId = nextStreamId++;
        publishing.put(streamId, url);
        return streamId;
    }

    public void pushMediaStop(int streamId) {
        publishing.remove(streamId);
    }

    public void onRecvVideoCapturedPacket(ByteBuffer buffer, int length, long captureTimeMs, int width, int height) {
    }

    public void onRecvVideoCapturedFrame(byte[] data, int length, long captureTimeMs, int height) {
    }
}
