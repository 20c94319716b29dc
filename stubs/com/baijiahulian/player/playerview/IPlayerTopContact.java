// Stand-in for the player SDK's top-bar contract (com.baijiahulian.player.playerview.IPlayerTopContact), shaped to
// the app's BJPlayerView and BJTopViewPresenter.
package com.baijiahulian.player.playerview;

import android.view.View;

public interface IPlayerTopContact {
    interface TopView {
        void onBind(IPlayer player);

        void setOnBackClickListener(View.OnClickListener listener);

        void setOrientation(int orientation);

        void setTitle(String title);
    }

    interface IPlayer {
        boolean onBackPressed();

        int getOrientation();
    }
}
