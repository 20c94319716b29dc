// Stand-in for the Sina Weibo SDK's WbSdk (sign-in and share service; plain stand-in: shares nothing, answers
// cancelled): keeps the app's sign-in settings.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
