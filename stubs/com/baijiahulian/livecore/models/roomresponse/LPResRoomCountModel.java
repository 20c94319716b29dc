// Stand-in for the live SDK's user-count message: plain data class.
package com.baijiahulian.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomCountModel extends LPResRoomModel {
    @SerializedName("user_count")
    public int userCount;
}
