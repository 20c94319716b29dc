// Stand-in for the live SDK's room error listener: interface as its callers use it.
package com.baijiahulian.livecore.context;

public interface OnLiveRoomListener {
    void onError(LPError error);
}
