/*
 * Drives the player's top bar, switching two back buttons, a title and the bar background between
 * portrait and landscape layouts. The horizontal back button only forwards to the bound player.
 * The vertical one, wired by setOnBackClickListener, falls back to the caller's listener when no
 * player is bound or the player does not consume the press. onBind must receive a non-null player,
 * since it reads the orientation from it at once.
 */
package com.baijiahulian.player.playerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baijiahulian.player.R;
import com.baijiahulian.player.utils.ViewBinder;

/**
 * * Topview不管横屏竖屏
 * !!!上面布局控制的按钮、文字只有一份
 */

public class BJTopViewPresenter implements IPlayerTopContact.TopView {
    private ViewBinder views;

    private IPlayerTopContact.IPlayer mPlayer;

    public BJTopViewPresenter(View view) {
        views = ViewBinder.with(view);

        views.id(R.id.bjplayer_top_back_horizontal_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//横屏的返回按钮
                if (mPlayer != null) mPlayer.onBackPressed();
            }
        });
    }

    @Override
    public void onBind(IPlayerTopContact.IPlayer player) {
        this.mPlayer = player;

        setOrientation(mPlayer.getOrientation());
    }

    @Override
    public void setOnBackClickListener(final View.OnClickListener listener) {
        // The listener must be non-null whenever no player is bound or onBackPressed returns
        // false, because it is called in exactly those cases.
        views.id(R.id.bjplayer_top_back_vertical_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 竖屏的返回按钮
                if (mPlayer == null || !mPlayer.onBackPressed()) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOrientation(int orientation) {
        // Only 1 selects the portrait layout; every other value, including 0, gets landscape with
        // the title shown on a transparent bar.
        if (orientation == 1) {//竖屏
            views.id(R.id.bjplayer_top_back_vertical_btn).show();//显示竖屏
            views.id(R.id.bjplayer_top_back_horizontal_btn).hide();//隐藏横屏
            views.id(R.id.bjplayer_top_title_tv).hide();//隐藏视频名称
            views.getView().setBackgroundColor(ContextCompat.getColor(views.getRootView().getContext(), R.color.bjplayer_controller_bg));//设置控制栏背景
        } else {//横屏
            views.id(R.id.bjplayer_top_back_vertical_btn).hide();
            views.id(R.id.bjplayer_top_back_horizontal_btn).show();
            views.id(R.id.bjplayer_top_title_tv).show();
            views.getView().setBackgroundColor(ContextCompat.getColor(views.getRootView().getContext(), android.R.color.transparent));
        }
    }

    @Override
    public void setTitle(String title) {
        views.id(R.id.bjplayer_top_title_tv).text(title);
    }
}
