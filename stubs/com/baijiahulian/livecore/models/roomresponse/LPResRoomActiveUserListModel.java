// Stand-in for the live SDK's active speaker list answer (media_active_users_res): plain data class.
package com.baijiahulian.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomActiveUserListModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPResRoomMediaModel> userList;
    // User id of the presenter, if any.
    public String presenter;
}
