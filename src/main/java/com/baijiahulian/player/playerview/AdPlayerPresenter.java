/*
 * Plays an advertisement clip on a BJVideoView and turns the view's player events into
 * AdPlayListener calls tagged with a content type. The constructor passes this object, cast to
 * each of six IMediaPlayer listener types, to the view's chained a calls. loadVideo then sets
 * auto-play, the path and a start position before it records the type. Will-play, prepared,
 * completion and error events are each forwarded through a TaskRunner.MainTask, while buffering
 * and position updates are only logged. Completion reports onAdFinished with isError false and
 * error reports it with isError true, so a listener can tell the two endings apart.
 */
package com.baijiahulian.player.playerview;

import android.content.Context;
import android.util.Log;

import com.baijiahulian.player.utils.TaskRunner;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.mediaplayer.IMediaPlayer;
import com.baijiahulian.player.videoview.BJVideoView;

/**
 * 广告视频播放管理类
 */

public class AdPlayerPresenter implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnUpdatePlayPositionListener,
        IMediaPlayer.OnWillPlayListener {

    private AdPlayListener mAdPlayListener;
    private BJVideoView mAdVideoView;
    private VideoItem videoItem = new VideoItem();
    /**
     * Content type passed back in every listener call, and 0 until loadVideo sets it. The posted
     * tasks read this field when they run, so they see its value at that moment rather than when
     * the event came in.
     */
    private int contentType = 0;
    private String TAG = "ADPlayerPresenter";

    public interface AdPlayListener {
        void onAdWillPlay(int type);

        void onAdFinished(int type,boolean isError);

        void onAdPrepared(int type);
    }

    public AdPlayerPresenter(AdPlayListener adPlayListener, BJVideoView bjVideoView) {
        mAdPlayListener = adPlayListener;
        this.mAdVideoView = bjVideoView;
        mAdVideoView.a((IMediaPlayer.OnBufferingUpdateListener) this)
                .a((IMediaPlayer.OnCompletionListener) this)
                .a((IMediaPlayer.OnErrorListener) this)
                .a((IMediaPlayer.OnWillPlayListener) this)
                .a((IMediaPlayer.OnUpdatePlayPositionListener) this)
                .a((IMediaPlayer.OnPreparedListener) this);


    }

    // 当前始终视为有效消息
    private boolean isValidMessage(IMediaPlayer mp) {
        return true;
    }

    /**
     * 加载视频
     */
    public void loadVideo(String videoPath, boolean autoPlay, Context context, int contentType, int pos) {
        Log.d(TAG, "loadVideo - contentType=" + contentType + ", startPos=" + pos);
        // Autoplay and the path are placed on the view before play(pos) asks it to start from pos,
        // and contentType is stored only after play returns.
        this.mAdVideoView.setAutoPlay(autoPlay);
        this.mAdVideoView.setVideoPath(videoPath);
        this.mAdVideoView.play(pos);
        this.contentType = contentType;
    }

    public void setPartnerId(long partnerId) {
        this.videoItem.guid = "";
        // Each call replaces videoInfo with a fresh SectionItem that holds only the partner id,
        // and resets guid to an empty string.
        this.videoItem.videoInfo = new SectionItem();
        this.videoItem.videoInfo.partnerId = partnerId;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mediaPlayer, int i) {
        Log.d(TAG, " ad onBufferingUpdate " + i + " type:" + contentType);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // isValidMessage returns true for any player, so this early return is not taken and every
        // completion is forwarded.
        if (!isValidMessage(iMediaPlayer)) {
            Log.d(TAG, "ad onCompletion() found invalid msg");
            return;
        }

        Log.d(TAG, "ad onCompletion type:" + contentType);


        TaskRunner.execute(new TaskRunner.MainTask() {
            @Override
            public void onPostExecute() {
                mAdPlayListener.onAdFinished(contentType,false);
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        if (!isValidMessage(iMediaPlayer)) {
            Log.d(TAG, "ad onError() found invalid msg");
            return false;
        }

        Log.d(TAG, "ad onError type:" + contentType + ", what:" + what + ", extra:" + extra);


        TaskRunner.execute(new TaskRunner.MainTask() {
            @Override
            public void onPostExecute() {
                mAdPlayListener.onAdFinished(contentType,true);
            }
        });

        // The error path returns true once the finish notice is posted; false comes only from the
        // isValidMessage branch above.
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {


        Log.d(TAG, "ad onPrepared type:" + contentType);


        TaskRunner.execute(new TaskRunner.MainTask() {
            @Override
            public void onPostExecute() {
                mAdPlayListener.onAdPrepared(contentType);
            }
        });


    }


    @Override
    public void onUpdatePlayPosition(IMediaPlayer mediaPlayer, int i) {
        Log.d(TAG, "ad onUpdatePlayPosition " + i + ", type:" + contentType);
    }

    @Override
    public void onWillPlay(IMediaPlayer mediaPlayer) {

        Log.d(TAG, "ad onWillPlay type:" + contentType);

        TaskRunner.execute(new TaskRunner.MainTask() {
            @Override
            public void onPostExecute() {
                mAdPlayListener.onAdWillPlay(contentType);
            }
        });
    }

    public int getPosition() {
        // Reads straight from the ad view, with no position cached in this presenter.
        return this.mAdVideoView.getCurrentPosition();
    }

}
