// Stand-in for the QQ SDK's IUiListener (sign-in and share: plain stand-in).
package com.tencent.tauth;

/** Answer to a QQ login, share or user-info request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
