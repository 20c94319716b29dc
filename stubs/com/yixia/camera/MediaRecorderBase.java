// Stand-in for the Yixia camera SDK's MediaRecorderBase (a device; plain stand-in, records nothing): keeps the
// recorder's state (prepared, recording, front camera, flash) and the parts of its MediaObject; encoding reports its
// steps to the encode listener on the main looper and writes no file.
package com.yixia.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.yixia.camera.model.MediaObject;

import java.util.List;

public abstract class MediaRecorderBase {

    public interface OnEncodeListener {

        void onEncodeStart();

        void onEncodeProgress(int progress);

        void onEncodeComplete();

        void onEncodeError();
    }

    public interface OnErrorListener {

        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface OnPreparedListener {

        void onPrepared();
    }

    private OnErrorListener onErrorListener;
    private OnEncodeListener onEncodeListener;
    private MediaObject mediaObject;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean recording;
    private boolean frontCamera;
    private boolean flashOn;

    /**
     * True when the device reports more than one camera.
     */
    public static boolean isSupportFrontCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnEncodeListener(OnEncodeListener listener) {
        this.onEncodeListener = listener;
    }

    public MediaObject setOutputDirectory(String key, String path) {
        mediaObject = new MediaObject(key, path);
        return mediaObject;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public void prepare() {
        prepared = true;
    }

    /**
     * Starts a new part of the MediaObject; null when not prepared, without an output directory or already recording.
     */
    public MediaObject.MediaPart startRecord() {
        if (!prepared || mediaObject == null || recording) {
            return null;
        }
        recording = true;
        return mediaObject.buildMediaPart();
    }

    public void stopRecord() {
        if (recording) {
            MediaObject.MediaPart part = mediaObject.getCurrentPart();
            if (part != null) {
                part.stop();
            }
            recording = false;
        }
    }

    /**
     * Reports start, progress 100 and completion, or an error when there is nothing recorded.
     */
    public void startEncoding() {
        final OnEncodeListener listener = onEncodeListener;
        if (listener == null) {
            return;
        }
        final boolean hasParts = mediaObject != null && !mediaObject.getMedaParts().isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEncodeStart();
                if (hasParts) {
                    listener.onEncodeProgress(100);
                    listener.onEncodeComplete();
                } else {
                    listener.onEncodeError();
                }
            }
        });
    }

    /**
     * Flash works on the back camera only.
     */
    public void toggleFlashMode() {
        if (!frontCamera) {
            flashOn = !flashOn;
        }
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        flashOn = false;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * No camera is opened by this stand-in, so there is nothing to focus: false.
     */
    public boolean manualFocus(Camera.AutoFocusCallback callback, List<Camera.Area> focusAreas) {
        return false;
    }

    public void release() {
        stopRecord();
        prepared = false;
    }
}
