// Stand-in for Tencent TIM's TIMValueCallBack (an IM server: small working replacement).
package com.tencent;

/** Answer to an IM request that returns a value. */
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
