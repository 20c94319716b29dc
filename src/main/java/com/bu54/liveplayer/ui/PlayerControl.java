/*
 * Adapts an ExoPlayer to the media controller's MediaPlayerControl interface. Play and pause set
 * the player's play-when-ready flag, while position, duration and seek values are forced to zero
 * whenever the duration is unknown. The more, source and full-screen actions are passed to
 * optional UiChangeInterface listeners that must be set beforehand. Full-screen state is tracked
 * in a local flag, not read from the player.
 */
package com.bu54.liveplayer.ui;

import com.google.android.exoplayer.ExoPlayer;

/**
 * A MediaPlayerControl allows the media controller to control the media player
 */
public class PlayerControl implements VideoControllerView.MediaPlayerControl {

    private final ExoPlayer exoPlayer;
    private boolean fullScreen = false;
    private UiChangeInterface fullScreenListener;
    private UiChangeInterface showSrcListener;
    private UiChangeInterface showMoreListener;

    public PlayerControl(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    public void SetToggleFullScreen(
            UiChangeInterface fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    @Override
    public int getCurrentPosition() {
        // Reports 0 whenever the duration is unknown, even if playback has moved on; otherwise the
        // long position is cast to int.
        return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : (int) exoPlayer
                .getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : (int) exoPlayer
                .getDuration();
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public boolean isPlaying() {
        // Returns the play-when-ready flag, so it can be true while the player is still buffering.
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(int i) {
        // Clamps the target into [0, duration]: with a duration of 60000, i=-500 seeks to 0 and
        // i=90000 seeks to 60000; with an unknown duration every seek goes to 0.
        long seekPosition = exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : Math.min(
                Math.max(0, i), getDuration());
        exoPlayer.seekTo(seekPosition);
    }

    /**
     * Sets the flag directly without calling the full-screen listener.
     */
    public void setIsFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
    
    public void setShowMore(
            UiChangeInterface showMoreListener) {
        this.showMoreListener = showMoreListener;
    }
    
    public void setShowSrc(
            UiChangeInterface showSrcListener) {
        this.showSrcListener = showSrcListener;
    }

    @Override
    public void showMore() {
        if (showMoreListener != null) {
            showMoreListener.OnChange();
        }
    }

    @Override
    public void showSrc() {
        if (showSrcListener != null) {
            showSrcListener.OnChange();
        }
    }

    @Override
    public void start() {
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void toggleFullScreen() {
        if (fullScreenListener != null) {
            fullScreenListener.OnChange();
            // The flag flips only after the listener has run, so with no listener set the state
            // stays unchanged.
            fullScreen = !fullScreen;
        }
    }

    public void toggleFullScreen(boolean goFullScreen) {
        // Toggles only when the requested state differs, so repeated calls with the same value do
        // not flip it back.
        if(isFullScreen() != goFullScreen){
            this.toggleFullScreen();
        }
    }

}
