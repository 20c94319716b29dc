// Stand-in for the player SDK's video view (com.baijiahulian.player.videoview.BJVideoView): plain stand-in, a device
// and renderer. It keeps the player state (source, position, playing or paused, rate, aspect ratio) and reports the
// state changes to its listeners on the main thread; it decodes and draws nothing, so the duration stays 0.
package com.baijiahulian.player.videoview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiahulian.player.mediaplayer.IMediaPlayer;

public class BJVideoView extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_RELEASED = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Player mediaPlayer;
    private String videoPath;
    private boolean autoPlay = true;
    private int aspectRatio;
    private int playerType;
    private float videoRate = 1f;
    private int position;

    private IMediaPlayer.OnBufferingBlockListener onBufferingBlockListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnCatonListener onCatonListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnUpdatePlayPositionListener onUpdatePlayPositionListener;
    private IMediaPlayer.OnWillPlayListener onWillPlayListener;

    public BJVideoView(Context context) {
        super(context);
    }

    public BJVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BJVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private class Player implements IMediaPlayer {
        int state = STATE_IDLE;

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public boolean isPlaying() {
            return state == STATE_STARTED;
        }

        @Override
        public int getPlayState() {
            return state;
        }

        @Override
        public void release() {
            state = STATE_RELEASED;
            handler.removeCallbacksAndMessages(null);
        }
    }

    // Creates an idle player before any source is set.
    public void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new Player();
        }
    }

    // Releases the player; a later play() creates a new one.
    public void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public BJVideoView setOnBufferingBlockListener(IMediaPlayer.OnBufferingBlockListener listener) {
        onBufferingBlockListener = listener;
        return this;
    }

    public BJVideoView setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
        return this;
    }

    public BJVideoView setOnCatonListener(IMediaPlayer.OnCatonListener listener) {
        onCatonListener = listener;
        return this;
    }

    public BJVideoView setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
        return this;
    }

    public BJVideoView setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
        return this;
    }

    public BJVideoView setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
        return this;
    }

    public BJVideoView setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
        return this;
    }

    public BJVideoView setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
        return this;
    }

    public BJVideoView setOnUpdatePlayPositionListener(IMediaPlayer.OnUpdatePlayPositionListener listener) {
        onUpdatePlayPositionListener = listener;
        return this;
    }

    public BJVideoView setOnWillPlayListener(IMediaPlayer.OnWillPlayListener listener) {
        onWillPlayListener = listener;
        return this;
    }

    // Short setters (same fields as the setOn...Listener methods).
    public BJVideoView a(IMediaPlayer.OnBufferingUpdateListener listener) {
        return setOnBufferingUpdateListener(listener);
    }

    public BJVideoView a(IMediaPlayer.OnCompletionListener listener) {
        return setOnCompletionListener(listener);
    }

    public BJVideoView a(IMediaPlayer.OnErrorListener listener) {
        return setOnErrorListener(listener);
    }

    public BJVideoView a(IMediaPlayer.OnWillPlayListener listener) {
        return setOnWillPlayListener(listener);
    }

    public BJVideoView a(IMediaPlayer.OnUpdatePlayPositionListener listener) {
        return setOnUpdatePlayPositionListener(listener);
    }

    public BJVideoView a(IMediaPlayer.OnPreparedListener listener) {
        return setOnPreparedListener(listener);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setVideoRate(float rate) {
        this.videoRate = rate;
    }

    // A new source: the previous player is released and a new one waits for play().
    public void setVideoPath(String path) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        videoPath = path;
        position = 0;
        mediaPlayer = new Player();
    }


    // Prepares the source from pos (ms): will-play now, prepared on the main thread, then started if auto-play.
    public void play(int pos) {
        if (mediaPlayer == null) {
            setVideoPath(videoPath);
        }
        final Player player = mediaPlayer;
        position = Math.max(0, pos);
        player.state = STATE_PREPARING;
        if (onWillPlayListener != null) {
            onWillPlayListener.onWillPlay(player);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != mediaPlayer || player.state != STATE_PREPARING) {
                    return;
                }
                if (videoPath == null || videoPath.length() == 0) {
                    player.state = STATE_IDLE;
                    if (onErrorListener != null) {
                        onErrorListener.onError(player, -1, 0);
                    }
                    return;
                }
                player.state = STATE_PREPARED;
                if (autoPlay) {
                    player.state = STATE_STARTED;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
            }
        });
    }

    public void start() {
        if (mediaPlayer != null && mediaPlayer.state >= STATE_PREPARED && mediaPlayer.state != STATE_RELEASED) {
            mediaPlayer.state = STATE_STARTED;
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.state == STATE_STARTED) {
            mediaPlayer.state = STATE_PAUSED;
        }
    }

    public void seekTo(int pos) {
        position = Math.max(0, pos);
        final Player player = mediaPlayer;
        if (player == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player == mediaPlayer && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(player);
                }
            }
        });
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.state = STATE_IDLE;
        }
        position = 0;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getDuration();
    }

    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }
}
