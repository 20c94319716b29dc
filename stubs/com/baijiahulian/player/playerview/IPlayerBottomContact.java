// Stand-in for the player SDK's bottom-bar contract (com.baijiahulian.player.playerview.IPlayerBottomContact), shaped
// to the app's BJPlayerView and bottom bar.
package com.baijiahulian.player.playerview;

public interface IPlayerBottomContact {
    interface BottomView {
        void onBind(IPlayer player);

        void onBufferingUpdate(int percent);

        void setCurrentPosition(int currentPosition);

        void setDuration(int duration);

        void setIsPlaying(boolean isPlaying);

        void setOrientation(int orientation);
    }

    interface IPlayer {
        int getOrientation();

        boolean isPlaying();

        void playVideo();

        void playVideo(int currentPosition);

        void pauseVideo();

        void seekVideo(int position);

        void switchOrientation();

        int getVideoRate();

        void setVideoRate(int rate);

        boolean hasNext();
    }
}
