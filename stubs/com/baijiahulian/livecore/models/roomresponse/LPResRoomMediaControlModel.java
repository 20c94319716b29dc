// Stand-in for the live SDK's speak-apply answer / media control message: plain data class.
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.imodels.IMediaControlModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomMediaControlModel extends LPResRoomModel implements IMediaControlModel {
    public LPUserModel user;
    // 1 agreed (speaking allowed), 0 refused or stopped.
    @SerializedName("speak_state")
    public int speakState;

    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public boolean isApplyAgreed() {
        return speakState == 1;
    }
}
