/*
 * Wraps a native RTCPlayer for live streaming: it plays remote streams into a TextureView,
 * publishes a local stream, and captures microphone and camera input. Native events arrive as
 * integer message codes through the handler registered in the constructor, and are forwarded to a
 * single LivePlayerListener together with audio-record and camera events. To capture, attachAudio
 * or attachVideo first checks the runtime permission, may request it asynchronously, and then
 * calls an internal method that starts native capture. Camera frames then flow from
 * VideoCapturerAndroid through two callbacks into the native player. Boolean flags track what is
 * running so that repeated start and stop calls do no double work, and release stops everything
 * before destroying the native player.
 */
package com.baijiahulian.avsdk.liveplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.TextureView;

import com.baijiahulian.avsdk.avcodec.AVCodec;
import com.baijiahulian.common.permission.AppPermissions;

import java.nio.ByteBuffer;

import rx.functions.Action1;

/**
 * Owns one native RTCPlayer per instance, along with the camera capturer, the preview view and the
 * listener; most public methods check rtcPlayer for null, so they do nothing after release.
 */
public class LivePlayer {
    /**
     * Fed from three sources: the native message handler, the audio data listener and the camera
     * events handler. Every call site checks for a null listener, so events that arrive before
     * setLivePlayerListener are dropped.
     */
    public interface LivePlayerListener {
        void onAVSpeechLevelReport(int level);
        void onAVConnectSuccess(int linkType);
        void onAVConnectFailed(int linkType);
        void onAVPlaySuccess(int streamId);
        void onAVPlayFailed(int streamId);
        void onAVPlayLag(int duration, int count);
        void onAVPlaySwitch(int count);
        void onOpenAudioRecordSuccess();
        /**
         * Called with true when RECORD_AUDIO is missing or refused, and with false when native
         * message 301 or the audio data listener reports an error.
         */
        void onOpenAudioRecordFailed(boolean errorPermission);
        void onOpenCameraSuccess();
        /**
         * Called with true when CAMERA is missing or refused, and with false on native message 302
         * or when onCameraOpenFailed fires.
         */
        void onOpenCameraFailed(boolean errorPermission);
    }

    public static final int kLinkTypeTCP = 0;
    public static final int kLinkTypeUDP = 1;

    /**
     * setCaptureVideoDefinition clamps into the range from min to max; min and 240p share the
     * value 1, so out-of-range input falls back to 240p.
     */
    public static final int kCaptureVideoDefinition_min = 1;
    public static final int kCaptureVideoDefinition_240p = 1;
    public static final int kCaptureVideoDefinition_480p = 2;
    public static final int kCaptureVideoDefinition_max = kCaptureVideoDefinition_480p;
    /**
     * Final, but assigned in the static initializer; it is true only on API 18 or later when the
     * H.264 hardware encoder probe succeeds.
     */
    public static final boolean sSupportHardwareCodec;
    public static final boolean sSupportHardwareFilter = Build.VERSION.SDK_INT >= 18;

    private static final String TAG = LivePlayer.class.getSimpleName();

    private Context context = null;
    private RTCPlayer rtcPlayer = null;
    private LivePlayerListener livePlayerListener;
    private TextureView videoView = null;

    /**
     * These defaults match the 240p profile. attachVideoInternal overwrites width, height, fps and
     * kbps from captureVideoDefinition on each start, and onCameraError reuses the stored values
     * when it restarts the camera.
     */
    private int captureVideoDefinition = kCaptureVideoDefinition_240p;
    private int captureVideoWidth = 320, captureVideoHeight = 240,
            captureVideoMaxFps = 15, captureVideoKbps = 200,
            caputreVideoKeyFrameInterval = 4;
    private CameraGLTextureView localPreview = null;
    /**
     * Counts camera restarts made by onCameraError; detachVideo resets it to zero.
     */
    private int retryCameraCount = 0;
    /**
     * Set only when onPause itself stopped video, so onResume reattaches video the app had running
     * and leaves alone video it detached on purpose.
     */
    private boolean pauseOnCapturing = false;
    /**
     * Stream whose video is bound to videoView; playDisplayFullRect and the view size listener
     * address this id, and 0 means none.
     */
    private int mainStreamId = 0;
    private int publishStreamId = 0;
    private String publishUrl;
    /**
     * Holds the URL of the latest playAV call that asked for video.
     */
    private String streamHasVideo = "";

    private boolean playing = false;
    private boolean publishing = false;
    private boolean isAudioCapturing = false;
    private boolean isVideoCapturing = false;
    /**
     * Last level forwarded to onAVSpeechLevelReport; it is reset to 0 when audio capture starts or
     * stops.
     */
    private int lastSpeechLevel = 0;
    private int beautyLevel = 0;
    private boolean isFlashLightOpen = false;

    private static final int REQUEST_RECORD_AUDIO = 0;
    private static final int REQUEST_CAMERA = 1;

    static {
        AVCodec.LoadLibrary();
        System.loadLibrary("rtmpclient");
        System.loadLibrary("rtcplayer");
        // probed only after the native libraries are loaded
        sSupportHardwareCodec = Build.VERSION.SDK_INT >= 18 && MediaCodecVideoEncoder.isH264HwSupported();
    }

    /**
     * Created lazily by attachVideoInternal or setFlashLightStatus and kept across detachVideo, so
     * its callbacks are wired only once.
     */
    private VideoCapturerAndroid videoCapturer;

    public LivePlayer(Context c) {
        AVLogger.d("laoshihao", "LivePlayer init");
        this.context = c;
        rtcPlayer = new RTCPlayer(c);
        rtcPlayer.create(c);
        rtcPlayer.setOnMessageHandler(new RTCPlayer.OnMessageHandler() {
            @Override
            public void onMessage(int what, int arg1, int arg2) {
                AVLogger.d(TAG, "OnMessageHandler, what=" + what + ",arg1=" + arg1 + ",arg2=" + arg2);
                switch (what) {
                    case 20:
                        // Forwards only changes: after a reset, levels 0, 5, 5, 3 produce reports
                        // for 5 and 3. lastSpeechLevel moves only while a listener is set, so a
                        // level seen with no listener is still reported once a listener is
                        // attached.
                        if(lastSpeechLevel != arg1 && livePlayerListener != null)
                        {
                            AVLogger.d(TAG, "OnMessageHandler, kRTCMsgAVSpeechLevel lastSpeechLevel=" + lastSpeechLevel + ",currentSpeechLevel=" + arg1);
                            livePlayerListener.onAVSpeechLevelReport(arg1);
                            lastSpeechLevel = arg1;
                        }
                        break;
                    case 100:
                        AVLogger.d(TAG, "kRTCMsgAVConnectSuccess");
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVConnectSuccess(arg1);
                        }
                        break;
                    case 101:
                        AVLogger.d(TAG, "kRTCMsgAVConnectFail");
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVConnectFailed(arg1);
                        }
                        break;
                    case 200:
                        if (livePlayerListener != null) {
                            AVLogger.d("test", "onAVPlaySuccess");
                            livePlayerListener.onAVPlaySuccess(arg1);
                        }
                        break;
                    case 201:
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlayFailed(arg1);
                        }
                        break;
                    case 202:
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlayLag(arg1, arg2);
                        }
                        break;
                    case 203:
                        if (livePlayerListener != null) {
                            livePlayerListener.onAVPlaySwitch(arg1);
                        }
                        break;
                    case 301:
                        if(livePlayerListener != null)
                        {
                            livePlayerListener.onOpenAudioRecordFailed(false);
                        }
                        break;
                    case 302:
                        if(livePlayerListener != null)
                        {
                            livePlayerListener.onOpenCameraFailed(false);
                        }
                        break;
                }
            }
        });

        WebRtcAudioRecord.setAudioDataLisenter(audioDataLisenter);
    }

    /**
     * A second call while capturing only logs. Starting resets lastSpeechLevel, so the first level
     * report is not filtered against a level from an earlier session.
     */
    private void attachAudioInternal() {
        if (isAudioCapturing) {
            AVLogger.d(TAG, "audio is already capturing");
            AVLogger.d("laoshihao", "audio is already capturing");
        } else {
            AVLogger.d("laoshihao", "attachAudioInternal");
            rtcPlayer.captureAudioStart();
            isAudioCapturing = true;
            lastSpeechLevel = 0;
        }
    }
    /**
     * Turns the record path's error flag into onOpenAudioRecordFailed(false) or
     * onOpenAudioRecordSuccess, so audio success is reported from here and not from
     * captureAudioStart.
     */
    private WebRtcAudioRecord.AudioDataLisenter audioDataLisenter = new WebRtcAudioRecord.AudioDataLisenter() {
        @Override
        public void onAudioDataError(boolean isError) {
            if(livePlayerListener != null)
            {
                if(isError)
                {
                    livePlayerListener.onOpenAudioRecordFailed(false);
                }else
                {
                    livePlayerListener.onOpenAudioRecordSuccess();
                }
            }
        }
    };

    /**
     * The native capture capability is set before the camera starts, and isVideoCapturing becomes
     * true only after both the camera and native capture have been started.
     */
    private void attachVideoInternal() {
        if (isVideoCapturing) {
            AVLogger.d(TAG, "video is already capturing");
            AVLogger.d("laoshihao", "video is already capturing");
        } else {
            AVLogger.d("laoshihao","attachVideoInternal isVideoCapturing=" + isVideoCapturing);
            if (rtcPlayer != null && !isVideoCapturing) {
                // The three callbacks are wired once, when the capturer is first created.
                if (videoCapturer == null) {
                    videoCapturer = new VideoCapturerAndroid(cameraEventsHandler);
                    videoCapturer.setOnFrameEncodeCompleteCallback(onFrameEncodeCompleteCallback);
                    videoCapturer.setOnFrameCapturedCallback(onFrameCapturedCallback);
                }
                if (localPreview != null) {
                    videoCapturer.setLocalPreview(localPreview);
                }

                // Example: definition 2 gives 640x480 at 15 fps and 500 kbps, passed on as 500000
                // in the bitrate argument. Any other value keeps whatever the fields already hold.
                if( kCaptureVideoDefinition_240p == captureVideoDefinition )
                {
                    captureVideoWidth = 320;
                    captureVideoHeight = 240;
                    captureVideoMaxFps = 15;
                    captureVideoKbps = 200;
                }else if( kCaptureVideoDefinition_480p == captureVideoDefinition )
                {
                    captureVideoWidth = 640;
                    captureVideoHeight = 480;
                    captureVideoMaxFps = 15;
                    captureVideoKbps = 500;
                }

                // The key frame interval goes only to the native player, not to the capturer.
                rtcPlayer.setVideoCaptureCapability(captureVideoWidth, captureVideoHeight,
                        captureVideoMaxFps, captureVideoKbps*1000, caputreVideoKeyFrameInterval);
                videoCapturer.startCapture(captureVideoWidth, captureVideoHeight,
                        captureVideoMaxFps, captureVideoKbps*1000, beautyLevel, context);

                rtcPlayer.captureVideoStart();
                isVideoCapturing = true;

                // The beauty level is already passed to startCapture; here it is also pushed to
                // the preview view, but only when it is positive.
                if(beautyLevel > 0)
                {
                    if(localPreview != null)
                    {
                        localPreview.setBeautyLevel(beautyLevel);
                    }
                }

            }
        }
    }

    /**
     * Requires the constructor's Context to be an Activity, because it is cast for the permission
     * request. The result arrives asynchronously: a grant runs attachVideoInternal, a refusal
     * reports onOpenCameraFailed(true), and request errors are only printed.
     */
    private void requestCameraPermission() {

        AppPermissions.newPermissions((Activity) context)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (!granted) {
                            AVLogger.e(TAG, "CAMERA permission not granted");
                            if(livePlayerListener != null)
                            {
                                livePlayerListener.onOpenCameraFailed(true);
                            }
                        } else {
                            AVLogger.d(TAG, "requestCameraPermission permission granted");
                            attachVideoInternal();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Same flow as requestCameraPermission, for RECORD_AUDIO: a grant runs attachAudioInternal and
     * a refusal reports onOpenAudioRecordFailed(true).
     */
    private void requestRecordAudioPermission() {

        AppPermissions.newPermissions((Activity) context)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (!granted) {
                            AVLogger.e(TAG, "RECORD_AUDIO permission not granted");
                            if(livePlayerListener != null)
                            {
                                livePlayerListener.onOpenAudioRecordFailed(true);
                            }
                        } else {
                            AVLogger.d(TAG, "requestRecordAudioPermission permission granted");
                            attachAudioInternal();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Static, so it goes to RTCPlayer's static setting and needs no instance.
     */
    public static void setUpstreamSupportUdp(boolean supportUdp) {
        RTCPlayer.setUpstreamSupportUdp(supportUdp);
    }

    /**
     * Does nothing after release. Without RECORD_AUDIO, API 23 and later ask at runtime and
     * continue in the request callback. Older versions report onOpenAudioRecordFailed(true) at
     * once, since they grant permissions only at install time.
     */
    public void attachAudio() {
        AVLogger.d(TAG, "attachAudio");
        AVLogger.d("laoshihao", "attachAudio");
        if (rtcPlayer != null) {
                if (!WebRtcAudioUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                    AVLogger.e(TAG, "RECORD_AUDIO permission is missing, try to request");
                    if(android.os.Build.VERSION.SDK_INT >= 23)
                    {
                        requestRecordAudioPermission();
                    }else
                    {
                        if(livePlayerListener != null)
                        {
                            livePlayerListener.onOpenAudioRecordFailed(true);
                        }
                    }
                } else {
                    AVLogger.v(TAG, "RECORD_AUDIO permission already granted");
                    attachAudioInternal();
                }
        }
    }

    /**
     * Same flow as attachAudio, for CAMERA, but with no rtcPlayer check here; after release, the
     * attempt stops at attachVideoInternal's own check.
     */
    public void attachVideo() {
        AVLogger.d(TAG, "attachVideo");
        AVLogger.d("laoshihao", "attachVideo");
                if (!WebRtcAudioUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                    AVLogger.e(TAG, "CAMERA permission is missing, try to request");
                    if(android.os.Build.VERSION.SDK_INT >= 23)
                    {
                        requestCameraPermission();
                    }else
                    {
                        if(livePlayerListener != null)
                        {
                            livePlayerListener.onOpenCameraFailed(true);
                        }
                    }
                } else {
                    AVLogger.v(TAG, "CAMERA permission already granted");
                    attachVideoInternal();
                }
    }

    /**
     * Acts only while capturing, so extra calls are harmless; it also resets lastSpeechLevel.
     */
    public void detachAudio() {
        AVLogger.d(TAG, "detachAudio");
        AVLogger.d("laoshihao","detachAudio isAudioCapturing=" + isAudioCapturing);
        if (rtcPlayer != null) {
            if (isAudioCapturing) {
                rtcPlayer.captureAudioStop();
                AVLogger.d("laoshihao", "captureAudioStop");
                isAudioCapturing = false;
                lastSpeechLevel = 0;
            }
        }
    }

    /**
     * Stops the camera before native capture and resets retryCameraCount, giving a later session a
     * fresh retry budget. An interrupted stopCapture is logged, and the native stop still runs.
     */
    public void detachVideo() {
        AVLogger.d(TAG, "detachVideo");
        AVLogger.d("laoshihao","detachVideo isVideoCapturing=" + isVideoCapturing);
        if (rtcPlayer != null) {
            if (videoCapturer != null && isVideoCapturing) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    AVLogger.e(TAG, e);
                }
                rtcPlayer.captureVideoStop();
                AVLogger.d("laoshihao", "captureVideoStop");
                isVideoCapturing = false;
                retryCameraCount = 0;
            }
        }
    }

    /**
     * Returns null for a non-positive id or after release; otherwise it casts the native result to
     * LivePlayerInfo.
     */
    public LivePlayerInfo getStreamInfo(int streamId) {
        AVLogger.d(TAG, "getStreamInfo streamId=" + streamId);
        if(rtcPlayer != null && streamId > 0) {
            return (LivePlayerInfo)rtcPlayer.getLivePlayInfo(streamId);
        }else
        {
            return null;
        }
    }

    public boolean isAudioAttached() {
        return isAudioCapturing;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public boolean isVideoAttached() {
        return  isVideoCapturing;
    }

    /**
     * Only video is stopped on pause; audio capture keeps running.
     */
    public void onPause() {
        if (isVideoCapturing && !pauseOnCapturing) {
            detachVideo();
            pauseOnCapturing = true;
        }
    }

    /**
     * Goes through attachVideo, so the camera permission check runs again and may prompt.
     */
    public void onResume() {
        if (pauseOnCapturing) {
            attachVideo();
            pauseOnCapturing = false;
        }
    }

    /**
     * Returns the native stream id, or 0 after release. The autoSwitch, strAddrs and scuNum
     * arguments go to playMediaStart unchanged.
     */
    public int playAV(String playUrl, boolean isAudioOnly, int autoSwitch, String strAddrs, int scuNum) {
        AVLogger.d(TAG, "playAV, playUrl=" + playUrl + " audioOnly=" + isAudioOnly +
                         " remoteUserId=" + autoSwitch + " publishIp=" + strAddrs + " publishPort=" + scuNum);
        AVLogger.d("laoshihao", "playAV, playUrl=" + playUrl + " audioOnly=" + isAudioOnly +
                " remoteUserId=" + autoSwitch + " publishIp=" + strAddrs + " publishPort=" + scuNum);
        int streamId = 0;

        if (rtcPlayer != null) {
            // bit 1 = audio, bit 2 = video
            int flag = 3;
            if(isAudioOnly) {
                flag = 1;
            }else
            {
                streamHasVideo = playUrl;
            }
            streamId = rtcPlayer.playMediaStart(playUrl, flag, autoSwitch, strAddrs, scuNum);
            AVLogger.d(TAG, "playAV, streamId = " + streamId);
            // Example: audio-only gives flag 1, and 1 & 2 is 0, so the stream plays without
            // touching videoView or mainStreamId. With flag 3 and a positive id, the stream
            // becomes main and gets display mode 0.
            if (streamId > 0 && (flag & 2) != 0) {
                mainStreamId = streamId;
                // setVideoView must have been called before playing video, because the view's
                // current width and height are read here.
                rtcPlayer.playSetVideoDisplayWindow(streamId, videoView, 0, 0, videoView.getWidth(), videoView.getHeight());
                playDisplayFullRect(false);
            }
        }
        return streamId;
    }

    /**
     * The native stream is stopped only for a positive id. Closing the main stream clears
     * mainStreamId, so later display calls stop targeting it.
     */
    public void playAVClose(int streamId) {
        AVLogger.d(TAG, "playAVClose, streamId = " + streamId);
        AVLogger.d("laoshihao", "playAVClose, streamId = " + streamId);
        if (rtcPlayer != null) {
            if (streamId > 0) {
                rtcPlayer.playMediaStop(streamId);
            }
            if (streamId == mainStreamId) {
                mainStreamId = 0;
            }
        }
    }

    /**
     * true selects mode 1 and false selects mode 0. The mode always goes to mainStreamId, which is
     * 0 when no video stream is main.
     */
    public void playDisplayFullRect(boolean full) {
        if (rtcPlayer != null) {
            int mode = 0;
            if(full){
                mode = 1;
            }
            rtcPlayer.playSetVideoDisplayMode(mainStreamId, mode);
        }
    }

    public void playSetBufferingTime(long time) {
        if (rtcPlayer != null) {
            rtcPlayer.playSetBufferingTime(time);
        }
    }

    public void playSetStreamBufferTime(long time, int streamId) {
        if (rtcPlayer != null) {
            rtcPlayer.playSetStreamBufferTime(time, streamId);
        }
    }

    public void playSetSwitchParams(int mixDuration, int mixInterval, int maxDuration,
                                    int maxInterval) {
        if (rtcPlayer != null) {
            rtcPlayer.playSetSwitchParams(mixDuration, mixInterval, maxDuration, maxInterval);
        }
    }

    /**
     * Null or empty URLs are ignored. The returned id is kept for publishAVClose, and publishing
     * becomes true whatever id the native call returned.
     */
    public void publishAV(String publishUrl, int channelId, String delayTime) {
        AVLogger.d(TAG, "publishAV, publishUrl = " + publishUrl);
        AVLogger.d("laoshihao", "publishAV, publishUrl = " + publishUrl);
        if (rtcPlayer != null && publishUrl != null && !publishUrl.isEmpty()) {
            publishStreamId = rtcPlayer.pushMediaStart(publishUrl,channelId,delayTime);
            this.publishUrl = publishUrl;
            publishing = true;

        }
    }

    /**
     * The native stop runs only for a positive id; the URL and publishing flag are cleared either
     * way while the player exists.
     */
    public void publishAVClose() {
        AVLogger.d(TAG, "publishAVClose");
        AVLogger.d("devtrace", "publishAVClose streamid=" + publishStreamId);
        if (rtcPlayer != null) {
            publishUrl = null;
            if (publishStreamId > 0) {
                rtcPlayer.pushMediaStop(publishStreamId);
                publishStreamId = 0;
            }
            publishing = false;
        }
    }

    /**
     * Audio, video and publishing are stopped through the public methods while rtcPlayer is still
     * set, because each of those methods is a no-op once it is null. destroy comes last.
     */
    public void release() {
        if (rtcPlayer != null) {
            if (isAudioCapturing) {
                detachAudio();
                isAudioCapturing = false;
            }

            if (isVideoCapturing) {
                detachVideo();
                isVideoCapturing = false;
            }

            if (publishing) {
                publishAVClose();
                publishing = false;
            }

            rtcPlayer.destroy();
            rtcPlayer = null;
        }
    }

    /**
     * Does not touch rtcPlayer, so it still works after release.
     */
    public void setAudioEffects(boolean nsmac, boolean age, boolean aec, boolean ns) {
        AVLogger.i(TAG, "setAudioEffects age="+age+",aec="+aec+",ns="+ns+",nsmac="+nsmac);
        WebRtcAudioUtils.setEffects(nsmac, age, aec, ns);
    }

    /**
     * The level is stored for the next startCapture and applied to the preview at once if one is
     * set. Here a level of 0 also reaches the preview, unlike attachVideoInternal, which pushes
     * only positive levels.
     */
    public void setBeautyLevel(int level) {
        AVLogger.i(TAG, "setBeautyLevel:" + level);
        beautyLevel = level;
        if (localPreview != null) {
            AVLogger.i("devtrace", "setBeautyLevel:" + level);
            localPreview.setBeautyLevel(level);
        }
    }

    /**
     * Example: 0 or 3 become 1 (240p), and 2 stays 480p. The setting takes effect at the next
     * attachVideoInternal, not on a running capture.
     */
    public void setCaptureVideoDefinition(int definition) {
        captureVideoDefinition = definition;
        if( captureVideoDefinition < kCaptureVideoDefinition_min ||
                captureVideoDefinition > kCaptureVideoDefinition_max )
        {
            captureVideoDefinition = kCaptureVideoDefinition_min;
        }
    }

    /**
     * Only a change does any work. A missing capturer is created with the same three callbacks as
     * attachVideoInternal. When the capturer reports a flash mode and video is attached, capture
     * restarts through detachVideo and attachVideo, which rechecks the camera permission.
     */
    public void setFlashLightStatus(boolean open) {
        if (isFlashLightOpen != open) {
            isFlashLightOpen = open;
            if (videoCapturer == null) {
                videoCapturer = new VideoCapturerAndroid(cameraEventsHandler);
                videoCapturer.setOnFrameEncodeCompleteCallback(onFrameEncodeCompleteCallback);
                videoCapturer.setOnFrameCapturedCallback(onFrameCapturedCallback);
            }
            videoCapturer.setFlashLight(isFlashLightOpen);
            if (videoCapturer.getFlashMode() != null && isVideoAttached()) {
                detachVideo();
                attachVideo();
            }
        }
    }

    public void setLivePlayerListener(LivePlayerListener listener) {
        livePlayerListener = listener;
    }

    /**
     * Null is ignored, so a preview once set cannot be cleared here; the view is handed to the
     * capturer at the next attachVideoInternal.
     */
    public void setLocalPreview(CameraGLTextureView localVideo) {
        AVLogger.d(TAG, "setLocalPreview");
        if (localVideo != null){
            AVLogger.d("devtrace", "setLocalPreview");
            localPreview = localVideo;
        }
    }

    /**
     * Ignored after release.
     */
    public void setLocalUserId(int userId) {
        AVLogger.d(TAG, "setLocalUserId, userId=" + userId);
        if (rtcPlayer != null) {
            rtcPlayer.setLocalUserId(userId);
        }
    }

    /**
     * For ViEAndroidGLES20 views, each resize rebinds mainStreamId's display window to the new
     * width and height. Other TextureView types keep the size read in playAV.
     */
    public void setVideoView(TextureView videoView) {
        this.videoView = videoView;
        if(this.videoView instanceof ViEAndroidGLES20) {
            ((ViEAndroidGLES20)this.videoView).setVideoViewRenderListener(new LivePlayerVideoView.VideoViewRenderListener() {
                @Override
                public void onViewSizeChanged(int w, int h) {
                    if (rtcPlayer != null) {
                        rtcPlayer.playSetVideoDisplayWindow(mainStreamId, LivePlayer.this.videoView, 0, 0, w, h);
                    }
                }
            });
        }
    }

    /**
     * Acts only while video is capturing; null is passed as the switchCamera argument.
     */
    public void switchCamera() {
        AVLogger.d(TAG, "switchCamera");
        if (rtcPlayer != null && videoCapturer != null && isVideoCapturing) {
            videoCapturer.switchCamera(null);
        }
    }

    /**
     * Sends encoded frames to the native player, using buffer.limit() as the byte count. Frames
     * are dropped after release.
     */
    private  VideoCapturerAndroid.OnFrameEncodeCompleteCallback onFrameEncodeCompleteCallback =
            new VideoCapturerAndroid.OnFrameEncodeCompleteCallback() {
                @Override
                public void onFrameEncodeComplete(ByteBuffer buffer, long captureTimeMs,
                                                  int encodedWidth, int encodedHeight) {
                    if (rtcPlayer != null) {
                        rtcPlayer.onRecvVideoCapturedPacket(buffer, buffer.limit(), captureTimeMs, encodedWidth, encodedHeight);
                    }
                }
            };

    /**
     * Sends raw frames to the native player, using data.length as the size. Frames are dropped
     * after release.
     */
    private VideoCapturerAndroid.OnFrameCapturedCallback onFrameCapturedCallback =
            new VideoCapturerAndroid.OnFrameCapturedCallback() {
                @Override
                public void onFrameCaptured(byte[] data, long captureTimeMs, int width, int height) {
                    if (rtcPlayer != null) {
                        rtcPlayer.onRecvVideoCapturedFrame(data, data.length, captureTimeMs, height);
                    }
                }
            };

    /**
     * Receives camera lifecycle events; opening, closing and first-frame events are ignored.
     */
    private VideoCapturerAndroid.CameraEventsHandler cameraEventsHandler =
            new VideoCapturerAndroid.CameraEventsHandler() {
                @Override
                public void onCameraClosed() {
                }

                @Override
                public void onCameraError(int error, String details) {
                    AVLogger.e(TAG, "onCameraError : " + details);
                    // Error 100 during capture restarts the camera with the stored settings.
                    // Because the counter is post-incremented, counts 0 to 9 pass, allowing at
                    // most 10 restarts per session. Short-circuit evaluation means the count rises
                    // only for this error while capturing.
                    if (error == 100 && isVideoCapturing && retryCameraCount++ < 10) {
                        AVLogger.d(TAG, "Camera serve died, try to restart camera service");
                        try {
                            videoCapturer.stopCapture();
                        } catch (InterruptedException e) {
                            AVLogger.e(TAG, e);
                        }
                        videoCapturer.startCapture(captureVideoWidth, captureVideoHeight,
                                          captureVideoMaxFps, captureVideoKbps*1000, beautyLevel, context);
                    }
                }

                @Override
                public void onCameraOpenFailed() {
                    // Reports false, which marks a device failure as opposed to a permission
                    // failure.
                    AVLogger.e(TAG, "onCameraOpenFailed");
                    if(livePlayerListener != null)
                    {
                        livePlayerListener.onOpenCameraFailed(false);
                    }
                }

                @Override
                public void onCameraOpenSuccess() {
                    // Camera success is reported from the capturer's event, not from
                    // attachVideoInternal.
                    if(livePlayerListener != null)
                    {
                        livePlayerListener.onOpenCameraSuccess();
                    }
                }

                @Override
                public void onCameraOpening(int cameraId) {
                }

                @Override
                public void onFirstFrameAvailable() {
                }
            };
}
