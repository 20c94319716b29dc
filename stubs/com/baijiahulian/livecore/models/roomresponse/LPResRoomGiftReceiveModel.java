// Stand-in for the live SDK's gift message (gift_send / gift_receive): plain data class.
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.LPGiftModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.imodels.IGiftModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;

public class LPResRoomGiftReceiveModel extends LPResRoomModel implements IGiftModel {
    public LPUserModel from;
    public LPUserModel to;
    public LPGiftModel gift;

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public IUserModel getTo() {
        return to;
    }

    @Override
    public LPGiftModel getGift() {
        return gift;
    }
}
