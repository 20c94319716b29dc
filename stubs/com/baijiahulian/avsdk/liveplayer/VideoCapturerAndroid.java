// Stand-in for the native camera capturer (com.baijiahulian.avsdk.liveplayer.VideoCapturerAndroid): plain stand-in, a
// device. It keeps its state (capturing, size, camera, flash) and reports the camera open/close events; no frames
// are captured.
package com.baijiahulian.avsdk.liveplayer;

import android.content.Context;

import java.nio.ByteBuffer;

public class VideoCapturerAndroid {

    public interface CameraEventsHandler {
        void onCameraError(int error, String details);

        void onCameraOpenFailed();

        void onCameraOpenSuccess();

        void onCameraOpening(int cameraId);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    public interface OnFrameCapturedCallback {
        void onFrameCaptured(byte[] data, long captureTimeMs, int width, int height);
    }

    public interface OnFrameEncodeCompleteCallback {
        void onFrameEncodeComplete(ByteBuffer buffer, long captureTimeMs, int encodedWidth, int encodedHeight);
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);
    }

    private final CameraEventsHandler eventsHandler;
    private OnFrameCapturedCallback frameCapturedCallback;
    private OnFrameEncodeCompleteCallback frameEncodeCompleteCallback;
    private CameraGLTextureView localPreview;
    private boolean capturing;
    private int cameraId = 1;
    private boolean flashLight;
    private int width, height, fps, bitrate, beautyLevel;

    public VideoCapturerAndroid(CameraEventsHandler eventsHandler) {
        this.eventsHandler = eventsHandler;
    }

    public void setOnFrameCapturedCallback(OnFrameCapturedCallback callback) {
        this.frameCapturedCallback = callback;
    }

    public void setOnFrameEncodeCompleteCallback(OnFrameEncodeCompleteCallback callback) {
        this.frameEncodeCompleteCallback = callback;
    }

    public void setLocalPreview(CameraGLTextureView preview) {
        this.localPreview = preview;
    }

    public void startCapture(int width, int height, int fps, int bitrate, int beautyLevel, Context context) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
        this.beautyLevel = beautyLevel;
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(cameraId);
        }
        capturing = true;
        if (eventsHandler != null) {
            eventsHandler.onCameraOpenSuccess();
        }
    }

    public void stopCapture() throws InterruptedException {
        if (!capturing) {
            return;
        }
        capturing = false;
        if (eventsHandler != null) {
            eventsHandler.onCameraClosed();
        }
    }

    // Front (1) and back (0) camera alternate.
    public void switchCamera(CameraSwitchHandler handler) {
        cameraId = cameraId == 1 ? 0 : 1;
        if (handler != null) {
            handler.onCameraSwitchDone(cameraId == 1);
        }
    }

    public void setFlashLight(boolean open) {
        this.flashLight = open;
    }

    // The flash mode while capturing ("torch" or "off"); null when no camera is open.
    public String getFlashMode() {
        if (!capturing) {
            return null;
        }
        return flashLight ? "torch" : "off";
    }
}
