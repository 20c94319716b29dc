// Stand-in for Tencent AV SDK's AVRoomMulti (a device: plain stand-in).
package com.tencent.av.sdk;

/** A joined multi-user AV room; the app keeps a reference to it and reads its network tips. */
public class AVRoomMulti {

    /** No network stream is carried, so there is no quality report. */
    public String getQualityTips() {
        return "";
    }
}
