package com.bu54.activity;

import android.view.View;

/**
 * The title's back button of the type picker's level: closes it without an answer.
 */
public class OneBackClickListener implements View.OnClickListener {

    private final OnlineSelectAskOneActivity activity;

    public OneBackClickListener(OnlineSelectAskOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
