// Stand-in for the live SDK's chat-forbid message (message_forbid): plain data class.
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.imodels.IForbidChatModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;

public class LPRoomForbidChatModel extends LPResRoomModel implements IForbidChatModel {
    public LPUserModel from;
    public LPUserModel to;
    // Seconds; 0 lifts the forbid.
    public long duration;

    @Override
    public IUserModel getForbidUser() {
        return to;
    }

    @Override
    public long getDuration() {
        return duration;
    }
}
