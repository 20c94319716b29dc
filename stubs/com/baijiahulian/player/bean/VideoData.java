// Stand-in for the player SDK's play-url answer envelope (com.baijiahulian.player.bean.VideoData): plain data class.
package com.baijiahulian.player.bean;

public class VideoData {
    public int code;
    public String msg;
    public VideoItem data;
}
