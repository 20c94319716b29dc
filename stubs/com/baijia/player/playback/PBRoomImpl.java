// Stand-in for the playback SDK's room implementation: small working replacement built on the app's
// LiveRoomImpl. Entering a playback room (on the main looper, after the caller's turn, as a real room answers later)
// hands the room id (the recorded video's id), its token and the deploy type's video server to the bound
// BJPlayerView, which loads the video itself; the player view's events go to the OnPlayerListener.
package com.baijia.player.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijia.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoomImpl;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.OnPlayerViewListener;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;

class PBRoomImpl extends LiveRoomImpl implements PBRoom {
    private final long roomId;
    private final String roomToken;
    private final int deployType;
    private BJPlayerView playerView;
    private OnPlayerListener playerListener;

    PBRoomImpl(Context context, long roomId, String roomToken, int deployType) {
        super(context);
        this.roomId = roomId;
        this.roomToken = roomToken;
        this.deployType = deployType;
    }

    @Override
    public void enterRoom(final LPLaunchListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                enter(listener);
            }
        });
    }

    private void enter(LPLaunchListener listener) {
        if (playerView == null) {
            if (listener != null) {
                listener.onLaunchError(LPError.getNewError(-1L, "no player view"));
            }
            return;
        }
        if (listener != null) {
            listener.onLaunchSteps(1, 1);
        }
        // the partner id is not known to the room stand-in (0); the deploy type picks the video server
        playerView.initPartner(0L, deployType);
        playerView.setVideoId(roomId, roomToken);
        if (listener != null) {
            listener.onLaunchSuccess(this);
        }
    }

    @Override
    public void bindPlayerView(BJPlayerView view) {
        this.playerView = view;
        view.setOnPlayerViewListener(new OnPlayerViewListener() {
            @Override
            public void onVideoInfoInitialized(BJPlayerView playerView, HttpException exception) {
                if (playerListener != null) {
                    playerListener.onVideoInfoInitialized(playerView, playerView.getDuration(), exception);
                }
            }

            @Override
            public void onVideoPrepared(BJPlayerView playerView) {
                if (playerListener != null) {
                    playerListener.onVideoPrepared(playerView);
                }
            }

            @Override
            public void onPlay(BJPlayerView playerView) {
            }

            @Override
            public void onPause(BJPlayerView playerView) {
            }

            @Override
            public void onUpdatePosition(BJPlayerView playerView, int position) {
                if (playerListener != null) {
                    playerListener.onUpdatePosition(playerView, position);
                }
            }

            @Override
            public void onSeekComplete(BJPlayerView playerView, int position) {
                if (playerListener != null) {
                    playerListener.onSeekComplete(playerView, position);
                }
            }

            @Override
            public void onSpeedUp(BJPlayerView playerView, float speedUp) {
                if (playerListener != null) {
                    playerListener.onSpeedUp(playerView, speedUp);
                }
            }

            @Override
            public void onVideoDefinition(BJPlayerView playerView, int definition) {
                if (playerListener != null) {
                    playerListener.onVideoDefinition(playerView, definition);
                }
            }

            @Override
            public void onPlayCompleted(BJPlayerView playerView, VideoItem item, SectionItem nextSection) {
                if (playerListener != null) {
                    playerListener.onPlayCompleted(playerView, item, nextSection);
                }
            }

            @Override
            public void onError(BJPlayerView playerView, int code) {
                if (playerListener != null) {
                    playerListener.onError(playerView, code);
                }
            }
        });
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener listener) {
        this.playerListener = listener;
    }

    @Override
    public long getRoomId() {
        return roomId;
    }

    @Override
    public boolean isLiveRoom() {
        return false;
    }
}
