/*
 * Holder for one playable stream: URL, media format and display label.
 */
package com.bu54.liveplayer.util;

public class VideoInfo {
    public String url;
    public VideoType type;
    public String description;

    public enum VideoType {
        HLS,  //.m3u8
        MP4,
        MP3,
        AAC,
        FMP4,
        WEBM,
        MKV,
        TS
    }
}
