// Stand-in for the live SDK's room info model: plain data class (JSON of the enter-room answer).
package com.baijiahulian.livecore.launch;

import com.baijiahulian.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

public class LPRoomInfo {
    @SerializedName("room_id")
    public long roomId;
    public String title;
    @SerializedName("room_type")
    public LPConstants.LPRoomType roomType;
    @SerializedName("media_type")
    public LPConstants.LPMediaType mediaType;
    @SerializedName("link_capability")
    public int linkCapability;
    @SerializedName("speak_camera_turnon")
    public int speakCameraTurnOn;
    @SerializedName("auto_start_cloud_record")
    public int autoStartCloudRecord;
}
