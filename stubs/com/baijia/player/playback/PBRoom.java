// Stand-in for the playback SDK's room (com.baijia.player.playback.PBRoom): a replayed class seen as a LiveRoom.
package com.baijia.player.playback;

import com.baijia.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.player.BJPlayerView;

public interface PBRoom extends LiveRoom {
    void enterRoom(LPLaunchListener listener);

    void bindPlayerView(BJPlayerView playerView);

    void setOnPlayerListener(OnPlayerListener listener);
}
