// Stand-in for the live SDK's camera/microphone publisher: interface as its callers use it.
package com.baijiahulian.livecore.wrapper;

import com.baijia.baijiashilian.liveplayer.CameraGLTextureView;
import com.baijiahulian.livecore.context.LPConstants;

public interface LPRecorder {
    void setPreview(CameraGLTextureView preview);

    void setCaptureVideoDefinition(LPConstants.LPResolutionType definition);

    void publish();

    void stopPublishing();

    boolean isPublishing();

    void attachVideo();

    void detachVideo();

    boolean isVideoAttached();

    void attachAudio();

    void detachAudio();

    boolean isAudioAttached();

    void invalidVideo();

    void switchCamera();

    void openBeautyFilter();

    void closeBeautyFilter();

    void openFlashLight();

    void closeFlashLight();
}
