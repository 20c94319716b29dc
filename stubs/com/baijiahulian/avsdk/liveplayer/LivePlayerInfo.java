// Stand-in for the native player's stream statistics (com.baijiahulian.avsdk.liveplayer.LivePlayerInfo): plain data class.
package com.baijiahulian.avsdk.liveplayer;

public class LivePlayerInfo {
    public int streamId;
    public String url;
    public int videoWidth;
    public int videoHeight;
    public int bitrate;
    public int lagCount;
}
