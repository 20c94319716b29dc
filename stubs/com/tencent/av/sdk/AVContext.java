// Stand-in for Tencent AV SDK's AVContext (a device: plain stand-in).
package com.tencent.av.sdk;

import android.content.Context;

/** The audio/video engine: owns one audio and one video control, and renders nothing. */
public class AVContext {
    private final Context context;
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();

    public AVContext(Context context) {
        this.context = context;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }
}
