// Stand-in for the player SDK's video view (com.baijiahulian.player.videoview.BJVideoView): plain stand-in, a device
// and renderer. It keeps the player state (source, position, playing or paused, rate, aspect ratio) and reports the
// state changes to its listeners on the main thread; it decodes and draws nothing. Positions and durations are in
// seconds: the duration of the source is read from the device (MediaMetadataRetriever; 0 when it cannot tell), and
// while it plays the position goes on with the clock, reported each second, up to the end (then completion).
package com.baijiahulian.player.videoview;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiahulian.player.mediaplayer.IMediaPlayer;

import java.util.HashMap;

public class BJVideoView extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_RELEASED = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Player mediaPlayer;
    private String videoPath;
    private boolean autoPlay = true;
    private int aspectRatio;
    private int playerType;
    /**
     * The clock in currentMs ignores this rate, so at 2.0 the position still moves one second per
     * second of uptime. A real player running faster moves its position faster.
     */
    private float videoRate = 1f;
    // position in ms when playing last started (or stood still), and the clock then
    private long positionMs;
    private long startedAt;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || mediaPlayer.state != STATE_STARTED) {
                return;
            }
            long duration = mediaPlayer.durationMs;
            if (duration > 0 && currentMs() >= duration) {
                positionMs = duration;
                mediaPlayer.state = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
                return;
            }
            if (onUpdatePlayPositionListener != null) {
                onUpdatePlayPositionListener.onUpdatePlayPosition(mediaPlayer, getCurrentPosition());
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * This stub stores the buffering-block, buffering-update, caton and info listeners but never
     * calls them, so no buffering or stall events reach callers. A real player reports these while
     * it loads the stream.
     */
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
        long durationMs;

        @Override
        public long getDuration() {
            return durationMs / 1000;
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
        positionMs = 0;
        mediaPlayer = new Player();
    }

    private long currentMs() {
        if (mediaPlayer == null || mediaPlayer.state != STATE_STARTED) {
            return positionMs;
        }
        long now = positionMs + SystemClock.uptimeMillis() - startedAt;
        return mediaPlayer.durationMs > 0 ? Math.min(mediaPlayer.durationMs, now) : now;
    }

    private void setStarted(Player player) {
        positionMs = currentMs();
        startedAt = SystemClock.uptimeMillis();
        player.state = STATE_STARTED;
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, 1000);
    }

    private void setStopped(int state) {
        positionMs = currentMs();
        handler.removeCallbacks(ticker);
        mediaPlayer.state = state;
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path, new HashMap<String, String>());
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return length == null ? 0 : Long.parseLong(length);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }


    // Prepares the source from pos (seconds): will-play now, prepared on the main thread, then started if auto-play.
    public void play(int pos) {
        if (mediaPlayer == null) {
            setVideoPath(videoPath);
        }
        final Player player = mediaPlayer;
        positionMs = Math.max(0, pos) * 1000L;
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
                // In this stub an unreadable source is not an error: readDuration gives 0 and the
                // player is still prepared. With duration 0 the ticker never completes, so the
                // position grows without end. A real player fails to prepare such a source and
                // reports an error.
                player.durationMs = readDuration(videoPath);
                player.state = STATE_PREPARED;
                if (autoPlay) {
                    setStarted(player);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
            }
        });
    }

    public void start() {
        if (mediaPlayer != null && mediaPlayer.state >= STATE_PREPARED && mediaPlayer.state != STATE_RELEASED
                && mediaPlayer.state != STATE_STARTED) {
            setStarted(mediaPlayer);
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.state == STATE_STARTED) {
            setStopped(STATE_PAUSED);
        }
    }

    public void seekTo(int pos) {
        positionMs = Math.max(0, pos) * 1000L;
        startedAt = SystemClock.uptimeMillis();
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
            setStopped(STATE_IDLE);
        }
        positionMs = 0;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return (int) (currentMs() / 1000);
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
