// Stand-in for the native audio recorder (com.baijiahulian.avsdk.liveplayer.WebRtcAudioRecord): plain stand-in that
// keeps the listener for recorder errors; nothing is recorded here.
package com.baijiahulian.avsdk.liveplayer;

public class WebRtcAudioRecord {
    private static AudioDataLisenter audioDataLisenter;

    public interface AudioDataLisenter {
        void onAudioDataError(boolean isError);
    }

    public static void setAudioDataLisenter(AudioDataLisenter listener) {
        audioDataLisenter = listener;
    }
}
