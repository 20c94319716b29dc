// Stand-in for Tencent TIM's TIMManager (an IM server: small working replacement).
// Keeps the logged-in identity, the conversations and the message listeners in memory;
// answers arrive through the main looper, as the SDK calls back.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 1;
    static final int ERR_INVALID_USER = 2;

    private static final TIMManager instance = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
    private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();
    private Handler handler;
    private int sdkAppId;
    private String loginUser = "";
    private String userSig;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /** Logs the user in; any non-empty identifier is accepted. */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        if (user == null || user.identifier == null || user.identifier.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onError(ERR_INVALID_USER, "identifier is empty");
                    }
                }
            });
            return;
        }
        synchronized (this) {
            if (!user.identifier.equals(loginUser)) {
                conversations.clear();
            }
            this.sdkAppId = sdkAppId;
            this.loginUser = user.identifier;
            this.userSig = userSig;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
            userSig = null;
            conversations.clear();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /** The logged-in identifier, or "" when no one is logged in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** The conversation with a user (C2C) or a group, made on first use. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * What the server does when another user's message reaches this device: the message is
     * stored in its conversation and the listeners are told through the main looper. Nothing in
     * the app calls this; tests (acting as the other user) do.
     */
    public void deliverNewMessage(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        msg.sender = sender;
        getConversation(type, peer).add(msg);
        final List<TIMMessage> msgs = new ArrayList<TIMMessage>();
        msgs.add(msg);
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessageListener> copy;
                synchronized (TIMManager.this) {
                    copy = new ArrayList<TIMMessageListener>(listeners);
                }
                for (TIMMessageListener listener : copy) {
                    listener.onNewMessages(msgs);
                }
            }
        });
    }

    synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
}
