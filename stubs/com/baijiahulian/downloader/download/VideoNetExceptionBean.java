// Stand-in for the downloader SDK's video-info failure value (com.baijiahulian.downloader.download.VideoNetExceptionBean):
// plain data class.
package com.baijiahulian.downloader.download;

public class VideoNetExceptionBean {
    public int code;
    public String message;

    public VideoNetExceptionBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
