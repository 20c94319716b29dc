// Stand-in for the Sina Weibo SDK's AuthInfo (sign-in and share service; plain stand-in: shares nothing, answers
// cancelled): the app key, redirect address and scope, kept as given.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
