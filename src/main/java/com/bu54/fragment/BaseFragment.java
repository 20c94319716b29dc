package com.bu54.fragment;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's fragments: reports the page to Umeng analytics while it is shown (unless
 * turned off) and receives the hosting window's focus changes.
 */
public class BaseFragment extends Fragment {

    private boolean isShowUmengPagerPath = true;

    public void showUmengPagerPath(boolean isShow) {
        this.isShowUmengPagerPath = isShow;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowUmengPagerPath) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isShowUmengPagerPath) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }

    /** Called by the host when its window gains or loses focus; subclasses override it. */
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
