// Stand-in for Tencent TIM's TIMCallBack (an IM server: small working replacement).
package com.tencent;

/** Answer to an IM request that returns no value. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
