// Stand-in for Tencent TIM's TIMElem (an IM server: small working replacement).
package com.tencent;

/** One part of a {@link TIMMessage}. */
public abstract class TIMElem {
}
