// Stand-in for the live SDK's room-server answer carrying only a code: plain data class.
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.imodels.IFreeCallResultModel;

public class LPResRoomCodeOnlyModel extends LPResRoomModel implements IFreeCallResultModel {
    public int code;

    @Override
    public int getCode() {
        return code;
    }
}
