// Stand-in for the live SDK's launch listener: interface as its callers use it.
package com.baijiahulian.livecore.launch;

import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;

public interface LPLaunchListener {
    void onLaunchSteps(int step, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom liveRoom);
}
