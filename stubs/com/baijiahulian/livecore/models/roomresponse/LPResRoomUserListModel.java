// Stand-in for the live SDK's online-user list answer (user_more_res): plain data class.
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomUserListModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPUserModel> userList;
}
