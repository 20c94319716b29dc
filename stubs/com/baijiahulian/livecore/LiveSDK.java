// Stand-in for the live SDK entry point (com.baijiahulian.livecore.LiveSDK): small working replacement that
// builds the app's LiveRoomImpl and enters the room with it.
package com.baijiahulian.livecore;

import android.content.Context;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.context.LiveRoomImpl;
import com.baijiahulian.livecore.launch.LPLaunchListener;

public class LiveSDK {
    private static final LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    public static LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    public static LiveRoom enterRoom(Context context, long roomId, String userNumber, String userName,
                                     LPConstants.LPUserType userType, String userAvatar, String sign,
                                     LPLaunchListener listener) {
        LiveRoomImpl liveRoom = new LiveRoomImpl(context);
        liveRoom.enterRoom(roomId, userNumber, userName, userType, userAvatar, sign, listener);
        return liveRoom;
    }
}
