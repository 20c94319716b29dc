// Stand-in for the Sina Weibo SDK's WbShareCallback (sign-in and share service; plain stand-in: shares nothing, answers
// cancelled): hears the outcome of a Weibo share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
