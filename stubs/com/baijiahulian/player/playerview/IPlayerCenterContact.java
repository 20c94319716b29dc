// Stand-in for the player SDK's centre-panel contract (com.baijiahulian.player.playerview.IPlayerCenterContact),
// shaped to the app's BJPlayerView and centre view.
package com.baijiahulian.player.playerview;

import com.baijiahulian.player.bean.VideoItem;

public interface IPlayerCenterContact {
    interface CenterView {
        void onBind(IPlayer player);

        void onShow();

        void onHide();

        boolean onBackTouch();

        boolean isDialogShowing();

        void setOrientation(int orientation);

        void onVideoInfoLoaded(VideoItem videoItem);

        void updateDefinition();

        void showLoading(String message);

        void dismissLoading();

        void showError(int what, int extra);

        void showError(int code, String message);

        void showWarning(String warning);

        void showProgressSlide(int delta);

        void showBrightnessSlide(int percent);

        void showVolumeSlide(int volume, int maxVolume);
    }

    interface IPlayer {
        int getDuration();

        int getCurrentPosition();

        VideoItem getVideoItem();

        int getVideoDefinition();

        void setVideoDefinition(int definition);

        boolean isPlayLocalVideo();

        void onPlaySection(int index);

        void setEnableNetWatcher(boolean enable);

        void showTopAndBottom();

        void hideTopAndBottom();
    }
}
