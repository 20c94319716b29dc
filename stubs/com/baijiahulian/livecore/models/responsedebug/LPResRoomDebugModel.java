// Stand-in for the live SDK's debug command message: plain data class.
package com.baijiahulian.livecore.models.responsedebug;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class LPResRoomDebugModel {
    @SerializedName("command_type")
    public String commandType;
    public JsonObject value;
}
