// Stand-in for the Umeng share SDK's UMWXHandler (share service; plain stand-in: posts nothing, every share answers
// cancelled): the WeChat (friend or moments) platform handler, kept by the SDK config once added.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SocializeConfig;

public class UMWXHandler {

    private final String appId;
    private boolean showCompressToast = true;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
    }

    public void showCompressToast(boolean show) {
        this.showCompressToast = show;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().addHandler(this);
    }
}
