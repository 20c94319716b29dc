/*
 * Declares the contracts between the player view and its logic. Presenter covers loading by
 * section or path, playback control, seeking, rate and definition choice, progress updates,
 * playback reporting and lifecycle. PlaybackControl covers loading notices plus start, pause and
 * asynchronous prepare.
 */
package com.baijiahulian.player.playerview;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;

/**
 * contracts
 */

public interface PlayerContact {

    interface Presenter {

        void reset();


        void setVideoDefinition(int definitionType);

        int getVideoRate();

        int getVideoDefinition();

        //设置视频路径
        void setVideoPath(String path);

        //选中视频
        void selectVideo(String biz);

        //选择倍速
        void selectRate(int speedRate);

        SectionItem getCurrentSection();

        void seekTo(long msec);

        void selectDefinition(int definition);

        void setSpeed(int speed);

        void pauseVideo();

        void playVideo();

        void selectSection(int index);

        void setProgress(int position, int duration);

        boolean isPlaying();

        void onPause();

        void stopPlay();

        void resumePlayback();

        void setBufferProgress(int percent, int duration);

        //设置播放模式
        void setPlayMode(int mode);

        void loadVideoBySection(long videoId, String userInfo, int endPointType);

        void reportPlayback(long userId, long videoId, String webToken);

        void reportPlaybackWithRate(long userId, long videoId, String webToken, int rate);

        void setSectionIndex(int realIndex);

        String getVideoTitle();

        boolean isPlayLocalVideo();

        void onDestroy();

        VideoItem getVideoItem();

        void refresh();

        void setUserInfo(String json);

        void setCustomSectionList(SectionItem[] sectionItems);
    }

    interface PlaybackControl {
        void onVideoLoading();
        /**
         * Receives an HttpException, the same error type that VideoInfoLoader hands to
         * LoadCallback.onFailure.
         */
        void onVideoLoaded(HttpException error);

        void pause();

        void start();

        void prepareAsync();
    }
}
