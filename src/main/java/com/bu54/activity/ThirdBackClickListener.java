package com.bu54.activity;

import android.view.View;

/**
 * The title's back button of the type picker's level: closes it without an answer.
 */
public class ThirdBackClickListener implements View.OnClickListener {

    private final OnlineSelectAskThirdActivity activity;

    public ThirdBackClickListener(OnlineSelectAskThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
