package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/** One replay file of a live class with its playable streams. */
public class LiveOnlinePlayVO implements Serializable {
    private List<LiveOnlinePlayDetailVO> playSet;

    public List<LiveOnlinePlayDetailVO> getPlaySet() {
        return playSet;
    }

    public void setPlaySet(List<LiveOnlinePlayDetailVO> playSet) {
        this.playSet = playSet;
    }
}
