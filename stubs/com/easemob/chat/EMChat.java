// Stand-in for the Easemob chat SDK's EMChat (a chat server; small working replacement): the app says it is ready to
// receive; message broadcasts delivered before that are held and sent then.
package com.easemob.chat;

public class EMChat {

    private static EMChat instance;

    private boolean appInited;

    private EMChat() {
    }

    public static synchronized EMChat getInstance() {
        if (instance == null) {
            instance = new EMChat();
        }
        return instance;
    }

    public void setAppInited() {
        synchronized (this) {
            appInited = true;
        }
        EMChatManager.getInstance().sendPendingBroadcasts();
    }

    synchronized boolean isAppInited() {
        return appInited;
    }
}
