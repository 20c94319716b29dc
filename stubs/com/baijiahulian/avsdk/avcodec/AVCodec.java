// Stand-in for the native audio/video codec loader (com.baijiahulian.avsdk.avcodec.AVCodec): plain stand-in; there is
// no native library here, so loading only records that it was asked for.
package com.baijiahulian.avsdk.avcodec;

public class AVCodec {
    private static boolean loaded;

    public static void LoadLibrary() {
        loaded = true;
    }
}
