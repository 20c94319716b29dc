// Stand-in for the live SDK's room-server message base: plain data class (every message names its type).
package com.baijiahulian.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomModel {
    @SerializedName("message_type")
    public String messageType;
}
