// Stand-in for the live SDK's feature switches of a room: plain data class (JSON of the enter-room answer).
package com.baijiahulian.livecore.launch;

import com.google.gson.annotations.SerializedName;

public class LPFeatureConfig {
    @SerializedName("enable_share")
    public int enableShare;
    @SerializedName("enable_gift")
    public int enableGift;
}
