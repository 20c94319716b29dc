package com.bu54.activity;

import android.content.Intent;

import com.bu54.net.BaseRequestCallback;

/**
 * "message/save/chat" after a consultation was saved: the confirmation screen opens and the
 * question steps close (answered makes step 1 close too).
 */
public class SaveChatCallback extends BaseRequestCallback {

    private final OnlineAskSecondActivity activity;

    public SaveChatCallback(OnlineAskSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int status, Object result) {
        activity.answered = true;
        Intent intent = new Intent(activity, OnlineOkActivity.class);
        intent.putExtra("onlineVO", activity.onlineVO);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onError(int status, String msg) {
        super.onError(status, msg);
        activity.submitted = false;
    }

    @Override
    public void onFinshed(int status, Object result) {
        activity.dismissProgressDialog();
    }
}
