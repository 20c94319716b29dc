// Stand-in for the player SDK's media player interface (com.baijiahulian.player.mediaplayer.IMediaPlayer): the
// interface and its listener interfaces as the callers use them.
package com.baijiahulian.player.mediaplayer;

public interface IMediaPlayer {
    long getDuration();

    boolean isPlaying();

    // 0 idle, 1 preparing, 2 prepared, 3 started, 4 paused, 5 completed, 16 released.
    int getPlayState();

    void release();

    interface OnBufferingBlockListener {
        void onBufferingBlock(IMediaPlayer player);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer player, int percent);
    }

    interface OnCatonListener {
        boolean onCaton(IMediaPlayer player, String path);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer player);
    }

    interface OnUpdatePlayPositionListener {
        void onUpdatePlayPosition(IMediaPlayer player, int seconds);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen);
    }

    interface OnWillPlayListener {
        void onWillPlay(IMediaPlayer player);
    }
}
