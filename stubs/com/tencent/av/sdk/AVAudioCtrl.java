// Stand-in for Tencent AV SDK's audio control (a device: plain stand-in).
package com.tencent.av.sdk;

public class AVAudioCtrl {
    AVAudioCtrl() {
    }

    /** No audio is carried, so there is no quality report. */
    public String getQualityTips() {
        return "";
    }
}
