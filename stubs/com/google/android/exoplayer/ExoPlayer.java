// Stand-in for ExoPlayer 1.x's ExoPlayer (a renderer; plain stand-in, renders nothing): keeps play-when-ready and the
// position, reads the duration of the media it is given from the device (MediaMetadataRetriever; UNKNOWN_TIME when
// the device cannot tell), and while it plays the position goes on with the clock up to the duration.
package com.google.android.exoplayer;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import java.util.HashMap;

public class ExoPlayer {

    /** Duration of media whose length is not known. */
    public static final long UNKNOWN_TIME = -1;

    private boolean playWhenReady;
    private long position;
    private long playingSince;
    private long duration = UNKNOWN_TIME;

    /** A player of the media at uri. */
    public ExoPlayer(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri, new HashMap<String, String>());
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (length != null) {
                duration = Long.parseLong(length);
            }
        } catch (RuntimeException e) {
            duration = UNKNOWN_TIME;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        playingSince = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
    }

    public void seekTo(long positionMs) {
        this.position = positionMs;
        playingSince = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        if (!playWhenReady || duration == UNKNOWN_TIME) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }

    public long getDuration() {
        return duration;
    }

    /** Stops playing; the stand-in holds nothing else. */
    public void release() {
        setPlayWhenReady(false);
    }

    /**
     * Nothing is buffered.
     */
    public int getBufferedPercentage() {
        return 0;
    }
}
