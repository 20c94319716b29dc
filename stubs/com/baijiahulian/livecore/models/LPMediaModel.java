// Stand-in for the live SDK's local media state: plain data class.
package com.baijiahulian.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPMediaModel {
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("video_on")
    public boolean videoOn;
}
