// Stand-in for ExoPlayer 1.x's ExoPlayer (a renderer; plain stand-in, plays nothing): keeps play-when-ready, the
// position and the duration, which stays UNKNOWN_TIME because no media is ever loaded.
package com.google.android.exoplayer;

public class ExoPlayer {

    /** Duration of media whose length is not known. */
    public static final long UNKNOWN_TIME = -1;

    private boolean playWhenReady;
    private long position;
    private long duration = UNKNOWN_TIME;

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void seekTo(long positionMs) {
        this.position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Nothing is buffered.
     */
    public int getBufferedPercentage() {
        return 0;
    }
}
