// Stand-in for the player SDK's video description (com.baijiahulian.player.bean.VideoItem): plain data class (JSON
// of the video server's play-url answer).
package com.baijiahulian.player.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoItem implements Serializable {
    @SerializedName("video_id")
    public long videoId;
    public String guid;
    @SerializedName("video_info")
    public SectionItem videoInfo;
    @SerializedName("play_info")
    public PlayInfo playInfo;
    @SerializedName("section_list")
    public SectionItem[] sectionList;
    public List<DefinitionItem> definition;
    @SerializedName("report_interval")
    public int reportInterval;
    @SerializedName("water_mark")
    public WaterMark waterMark;
    @SerializedName("start_video")
    public String startVideo;
    @SerializedName("end_video")
    public String endVideo;

    public static class PlayInfo implements Serializable {
        public PlayItem low;
        public PlayItem high;
        public PlayItem superHD;
        @SerializedName("720p")
        public PlayItem _720p;
        @SerializedName("1080p")
        public PlayItem _1080p;
    }

    public static class DefinitionItem implements Serializable {
        public String type;
        public String name;
    }

    public static class WaterMark implements Serializable {
        public String url;
        public String pos;
    }
}
