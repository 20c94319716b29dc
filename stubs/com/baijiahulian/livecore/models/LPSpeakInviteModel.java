// Stand-in for the live SDK's speak-invite model: plain data class.
package com.baijiahulian.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPSpeakInviteModel {
    @SerializedName("to")
    public String to;
    public int invite;
}
