// Stand-in for the Sina Weibo SDK's WbShareHandler (sign-in and share service; plain stand-in: shares nothing, answers
// cancelled): keeps the last message handed to it and opens no Weibo screen. The app passes it no WbShareCallback, so
// nothing visible happens.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private boolean registered;
    private WeiboMultiMessage lastMessage;

    public WbShareHandler(Activity activity) {
    }

    public void registerApp() {
        registered = true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        lastMessage = message;
    }
}
