// Stand-in for Tencent TIM's TIMConversationType (an IM server: small working replacement).
package com.tencent;

/** One-to-one chat or group (live room) chat. */
public enum TIMConversationType {
    C2C,
    Group
}
