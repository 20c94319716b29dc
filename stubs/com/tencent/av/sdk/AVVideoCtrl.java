// Stand-in for Tencent AV SDK's video control (a device: plain stand-in).
package com.tencent.av.sdk;

public class AVVideoCtrl {
    AVVideoCtrl() {
    }

    /** No video is carried, so there is no quality report. */
    public String getQualityTips() {
        return "";
    }
}
