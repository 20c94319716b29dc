// Stand-in for the hardware H.264 encoder probe (com.baijiahulian.avsdk.liveplayer.MediaCodecVideoEncoder): plain
// stand-in; there is no hardware encoder here.
package com.baijiahulian.avsdk.liveplayer;

public class MediaCodecVideoEncoder {
    public static boolean isH264HwSupported() {
        return false;
    }
}
