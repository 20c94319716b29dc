/*
 * Describes one stream with a text label, a VideoInfo.VideoType value and an address, all stored
 * and returned as given. Java serialization of this object also writes videoType, so that value
 * must itself be serializable.
 */
package com.bu54.net.vo;

import com.bu54.liveplayer.util.VideoInfo;
import java.io.Serializable;

/** One playable stream of a replay file: label, format and address. */
public class LiveOnlinePlayDetailVO implements Serializable {
    private String des;
    private VideoInfo.VideoType videoType;
    private String url;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public VideoInfo.VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(VideoInfo.VideoType videoType) {
        this.videoType = videoType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
