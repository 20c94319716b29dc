// Stand-in for the live SDK's room-server login answer (login_res): plain data class.
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.LPUserModel;

public class LPResRoomLoginModel extends LPResRoomModel {
    // 0 success, 2 room full, 3 kicked out.
    public int code;
    // Whether the class has started.
    public boolean started;
    // The room's teacher when one is in the room.
    public LPUserModel teacher;
}
