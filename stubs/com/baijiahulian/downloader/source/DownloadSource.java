// Stand-in for the downloader SDK's download source (com.baijiahulian.downloader.source.DownloadSource): plain data class.
package com.baijiahulian.downloader.source;

public class DownloadSource {
    private final String url;

    public DownloadSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
