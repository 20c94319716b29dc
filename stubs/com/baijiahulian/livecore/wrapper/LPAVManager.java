// Stand-in for the live SDK's audio/video manager: interface as its callers use it.
package com.baijiahulian.livecore.wrapper;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiahulian.livecore.wrapper.model.LPMediaServerInfoModel;

public interface LPAVManager {
    void init(int userId, LPMediaServerInfoModel mediaServerInfo);

    LivePlayer getLivePlayer();

    LPPlayer getPlayer();

    LPRecorder getRecorder();

    void destroy();
}
