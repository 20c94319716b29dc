// Stand-in for the Sina Weibo SDK's sign-in (sign-in service; plain stand-in: answers cancelled). The app names no
// Weibo sign-in class, so this small class of its own is what com.bu54.manager.WeiboLogin calls. Every sign-in is
// answered "cancelled" on the main thread; no Weibo screen opens.
package com.sina.weibo.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WeiboAuthStandIn {

    /** Hears how a sign-in ended. */
    public interface AuthListener {
        void onSuccess(String uid, String accessToken, String expiresIn);

        void onCancel();

        void onFailure(String message);
    }

    private AuthListener listener;

    public WeiboAuthStandIn(Activity activity) {
    }

    /** Starts a sign-in; the listener hears onCancel. */
    public void authorize(AuthListener listener) {
        this.listener = listener;
        final AuthListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (WeiboAuthStandIn.this.listener == current) {
                    WeiboAuthStandIn.this.listener = null;
                    current.onCancel();
                }
            }
        });
    }

    /** The result of a Weibo screen; none opens, so a result that arrives anyway is a cancel. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null && resultCode != Activity.RESULT_OK) {
            AuthListener current = listener;
            listener = null;
            current.onCancel();
        }
    }
}
