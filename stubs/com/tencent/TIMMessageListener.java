// Stand-in for Tencent TIM's TIMMessageListener (an IM server: small working replacement).
package com.tencent;

import java.util.List;

/** Told of messages that the server delivers to this device. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
