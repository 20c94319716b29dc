/*
 * Wraps one ExoPlayer at a time in a black frame that also holds the control bar and a hidden
 * stream list on its right edge. play(list) copies the streams and starts the first one. Picking a
 * row in the list releases the current player and builds a new one for that row at the old
 * position. release() drops the player until play(list) runs again. startPlayer sets player and
 * playerControl together, and release() clears them together, so play() and pause() only need to
 * test playerControl. Each transition is reported as a number to the listener, if one is set.
 */
package com.bu54.liveplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bu54.liveplayer.util.BuildUtil;
import com.bu54.liveplayer.util.PlayerListener;
import com.bu54.liveplayer.util.StreamSelectAdapter;
import com.bu54.liveplayer.util.VideoInfo;
import com.google.android.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The replay player: plays one of the given streams (the first, or the one chosen in the stream
 * list) through ExoPlayer, with its control bar over it. States reported to the PlayerListener:
 * 1 idle, 2 preparing, 4 playing, 5 paused.
 */
public class VideoRootFrame extends FrameLayout {
    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PLAYING = 4;
    private static final int STATE_PAUSED = 5;

    /**
     * Built once in the constructor and never replaced; each new PlayerControl is attached to it
     * in startPlayer.
     */
    public VideoControllerView mediaController;

    /**
     * Both are null before the first play(list) and after release(); play(), pause() and release()
     * return early while they are.
     */
    private ExoPlayer player;
    private PlayerControl playerControl;
    private PlayerListener listener;
    /**
     * Kept so that every PlayerControl built later in startPlayer gets the same handler.
     */
    private UiChangeInterface toggleFullScreenHandler;
    /**
     * A private copy of the list given to play(list), so later changes to the caller's list do not
     * reach the player; cleared on each play(list).
     */
    private final List<VideoInfo> streams = new ArrayList<VideoInfo>();
    /**
     * Index into streams of the stream now playing; play(list) resets it to 0 and only
     * switchStream changes it.
     */
    private int currentIndex = 0;
    private ListView streamListView;
    private StreamSelectAdapter streamAdapter;

    public VideoRootFrame(Context context) {
        this(context, null);
    }

    public VideoRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets up BuildUtil with a context before play(list) asks it for the list item layout id
        // by name.
        BuildUtil.init(context);
        setBackgroundColor(Color.BLACK);
        mediaController = new VideoControllerView(context, this);
        mediaController.setAnchorView();

        streamListView = new ListView(context);
        // Alpha 0xcc gives a mostly opaque black backing behind the rows.
        streamListView.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
        streamListView.setVisibility(GONE);
        streamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is hidden first; switchStream returns early for the row already
                // playing, so tapping that row just closes the list.
                streamListView.setVisibility(GONE);
                switchStream(position);
            }
        });
        // The list is as wide as its content, full height, and pinned to the right edge.
        addView(streamListView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** Handler told when full screen is toggled from the control bar. */
    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        toggleFullScreenHandler = handler;
        // Before the first play(list) there is no PlayerControl yet; startPlayer applies the
        // stored handler when it builds one.
        if (playerControl != null) {
            playerControl.SetToggleFullScreen(handler);
        }
    }

    /** Plays the given streams of one file, starting with the first. */
    public void play(List<VideoInfo> videoInfos) {
        // Any previous player is released first, which reports the idle state if a player existed,
        // even when the new list turns out to be empty.
        release();
        streams.clear();
        if (videoInfos != null) {
            streams.addAll(videoInfos);
        }
        // A null or empty list ends here with an error to the listener and no player, so play()
        // and pause() then do nothing.
        if (streams.isEmpty()) {
            if (listener != null) {
                listener.onError(new IllegalArgumentException("no stream to play"));
            }
            return;
        }
        currentIndex = 0;
        streamAdapter = new StreamSelectAdapter(getContext(),
                BuildUtil.getResourceIdByName("layout", "qcloud_player_select_streams_list_item"), streams);
        streamListView.setAdapter(streamAdapter);
        startPlayer(0);
    }

    /** Resumes playback after pause(). */
    public void play() {
        if (playerControl == null) {
            return;
        }
        playerControl.start();
        mediaController.updatePausePlay();
        notifyState(STATE_PLAYING);
    }

    public void pause() {
        if (playerControl == null) {
            return;
        }
        playerControl.pause();
        mediaController.updatePausePlay();
        notifyState(STATE_PAUSED);
    }

    /** Stops and drops the player; play(list) builds a new one. */
    public void release() {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(false);
        player.release();
        player = null;
        playerControl = null;
        mediaController.setMediaPlayer(null);
        mediaController.setProgressRunning(false);
        notifyState(STATE_IDLE);
    }

    /** The description of the stream being played. */
    public String getContentDes() {
        // After play(list) with no streams the index is 0 but the list is empty, so an empty
        // string is returned instead of throwing.
        if (currentIndex < 0 || currentIndex >= streams.size()) {
            return "";
        }
        String des = streams.get(currentIndex).description;
        return des == null ? "" : des;
    }

    private void startPlayer(long positionMs) {
        // Each call builds a fresh player for streams.get(currentIndex); any earlier player must
        // already be released, as release() and switchStream do.
        player = new ExoPlayer(streams.get(currentIndex).url);
        playerControl = new PlayerControl(player);
        playerControl.SetToggleFullScreen(toggleFullScreenHandler);
        playerControl.setShowSrc(new UiChangeInterface() {
            @Override
            public void OnChange() {
                showStreamList();
            }
        });
        mediaController.setMediaPlayer(playerControl);
        // The selection is passed by description, not by index, so the adapter is told which row
        // to mark by its text.
        mediaController.setChangeSrcBtnText(getContentDes());
        if (streamAdapter != null) {
            streamAdapter.setSelect(getContentDes());
        }
        // Preparing and playing are both reported within this one call, right after playback is
        // requested.
        notifyState(STATE_PREPARING);
        // The seek comes before playback is requested so that a switched stream resumes at the old
        // position; play(list) passes 0.
        player.seekTo(positionMs);
        player.setPlayWhenReady(true);
        mediaController.updatePausePlay();
        mediaController.setProgressRunning(true);
        notifyState(STATE_PLAYING);
    }

    /** Goes on with another stream of the same file from the same position. */
    private void switchStream(int index) {
        if (index == currentIndex || index < 0 || index >= streams.size()) {
            return;
        }
        // The position is read before the old player is released. For example, at 65000 ms on
        // stream 0, choosing row 1 starts stream 1 at 65000 ms.
        long position = player == null ? 0 : player.getCurrentPosition();
        if (player != null) {
            // Unlike release(), this sends no idle state, and startPlayer overwrites the fields
            // instead of setting them to null.
            player.setPlayWhenReady(false);
            player.release();
        }
        currentIndex = index;
        startPlayer(position);
    }

    private void showStreamList() {
        // With one stream there is nothing to switch to, so the list stays hidden.
        if (streams.size() > 1) {
            streamListView.setVisibility(VISIBLE);
            streamListView.bringToFront();
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture acts: an open stream list closes first; otherwise the
        // control bar toggles, and it is shown with 3000 as its timeout argument.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (streamListView.getVisibility() == VISIBLE) {
                streamListView.setVisibility(GONE);
            } else if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show(3000);
            }
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this frame.
        return true;
    }
}
