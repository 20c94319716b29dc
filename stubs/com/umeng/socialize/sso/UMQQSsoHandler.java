// Stand-in for the Umeng share SDK's UMQQSsoHandler (share service; plain stand-in: posts nothing, every share answers
// cancelled): the QQ platform handler, kept by the SDK config once added.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

public class UMQQSsoHandler {

    private final String appId;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().addHandler(this);
    }
}
