// Stand-in for the playback SDK entry point (com.baijia.player.playback.LivePlaybackSDK): small working replacement.
package com.baijia.player.playback;

import android.content.Context;

import com.baijiahulian.livecore.context.LPConstants;

public class LivePlaybackSDK {
    public static PBRoom newPlayBackRoom(Context context, long roomId, String roomToken, LPConstants.LPDeployType deployType) {
        return new PBRoomImpl(context, roomId, roomToken, deployType.getType());
    }
}
