// Stand-in for the live SDK's player-ready listener: interface as its callers use it.
package com.baijiahulian.livecore.wrapper.listener;

public interface LPOnPlayReadyListener {
    void ready(int firstRemoteUserVideoId);
}
