// Stand-in for Tencent TIM's TIMConversation (an IM server: small working replacement).
// Messages sent or received here are kept in memory on the device.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<TIMMessage>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores the message as sent by the logged-in user and reports it sent. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        final String self = manager.getLoginUser();
        if (self.length() == 0) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                    }
                }
            });
            return;
        }
        msg.sender = self;
        add(msg);
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }
        });
    }

    /** The messages kept for this conversation, oldest first. */
    public List<TIMMessage> getLocalMessages() {
        synchronized (messages) {
            return new ArrayList<TIMMessage>(messages);
        }
    }

    void add(TIMMessage msg) {
        msg.conversation = this;
        synchronized (messages) {
            messages.add(msg);
        }
    }
}
