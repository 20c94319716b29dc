// Stand-in for Tencent AV's TIMAvManager (a device: plain stand-in).
package com.tencent.av;

import java.util.ArrayList;
import java.util.List;

/** Holds the answer types of a live-stream push: the stream and its play addresses. */
public class TIMAvManager {

    /** The addresses of a started push stream. */
    public static class StreamRes {
        private final List<LiveUrl> urls;

        public StreamRes(List<LiveUrl> urls) {
            this.urls = urls != null ? urls : new ArrayList<LiveUrl>();
        }

        public List<LiveUrl> getUrls() {
            return urls;
        }
    }

    /** One address of a stream. */
    public static class LiveUrl {
        private final String url;

        public LiveUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
