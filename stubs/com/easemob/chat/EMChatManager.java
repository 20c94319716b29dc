// Stand-in for the Easemob chat SDK's EMChatManager (a chat server; small working replacement): keeps the logged-in
// user and, per user, the conversations and messages on the device (in memory). A sent message is stored and reported
// sent. Incoming traffic comes from a 'server delivery' (e.g. a test) through deliverMessage / deliverConnected /
// deliverDisconnected, which reach the app as a real delivery would: ordered broadcasts and connection listeners.
// Callbacks and listeners run on the main looper.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** onError code of a send made while no user is logged in, or of a message without a receiver. */
    public static final int ERROR_NOT_SENT = -1001;
    /** onError code of an attachment whose file is not on the device. */
    public static final int ERROR_FILE_NOT_FOUND = -1002;

    private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
    private static final String ACK_MESSAGE_ACTION = "com.easemob.chat.ACK_MESSAGE";
    private static final String CMD_MESSAGE_ACTION = "com.easemob.chat.CMD_MESSAGE";

    private static EMChatManager instance;

    // user name -> (peer name -> conversation)
    private final Map<String, Hashtable<String, EMConversation>> conversationsByUser =
            new HashMap<String, Hashtable<String, EMConversation>>();
    // delivered command messages by id (they are not kept in conversations)
    private final Map<String, EMMessage> cmdMessages = new HashMap<String, EMMessage>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    // broadcasts delivered before EMChat.setAppInited, sent when it is called
    private final List<Object[]> pendingBroadcasts = new ArrayList<Object[]>();
    private String currentUser;
    private boolean connected;

    private EMChatManager() {
    }

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    /**
     * Logs the user in (any password is accepted: there is no server account to check) and connects.
     */
    public void login(String username, String password, final EMCallBack callback) {
        synchronized (this) {
            currentUser = username;
            connected = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        notifyConnected();
    }

    /**
     * Logs out and disconnects; the user's conversations stay on the device for the next login.
     */
    public void logout(final EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            connected = false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isConnected() {
        return currentUser != null && connected;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public String getNewMessageBroadcastAction() {
        return NEW_MESSAGE_ACTION;
    }

    public String getAckMessageBroadcastAction() {
        return ACK_MESSAGE_ACTION;
    }

    public String getCmdMessageBroadcastAction() {
        return CMD_MESSAGE_ACTION;
    }

    /**
     * The logged-in user's conversations by peer name (empty when nobody is logged in).
     */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> conversations = conversationsByUser.get(currentUser);
        if (conversations == null) {
            conversations = new Hashtable<String, EMConversation>();
            if (currentUser != null) {
                conversationsByUser.put(currentUser, conversations);
            }
        }
        return conversations;
    }

    /**
     * The conversation with this peer, created empty when there is none yet.
     */
    public synchronized EMConversation getConversation(String username) {
        Hashtable<String, EMConversation> conversations = getAllConversations();
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversation(String username) {
        return getAllConversations().remove(username) != null;
    }

    public boolean deleteConversation(String username, boolean isGroup) {
        return deleteConversation(username);
    }

    /**
     * Removes the conversation's messages but keeps the conversation.
     */
    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = getAllConversations().get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    /**
     * Finds a message of the logged-in user by id, or null.
     */
    public synchronized EMMessage getMessage(String msgId) {
        if (msgId == null) {
            return null;
        }
        for (EMConversation conversation : getAllConversations().values()) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (msgId.equals(message.getMsgId())) {
                    return message;
                }
            }
        }
        return cmdMessages.get(msgId);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Called when an app screen resumes; this stand-in shows no notifications of its own, so there is nothing to do.
     */
    public void activityResumed() {
    }

    /**
     * Stores the message in the conversation with its receiver, marks it SUCCESS and reports it sent. Without a
     * logged-in user or a receiver it is marked FAIL and reported as an error.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        final boolean sent;
        synchronized (this) {
            sent = currentUser != null && message.getTo() != null;
            if (sent) {
                if (message.getFrom() == null) {
                    message.setFrom(currentUser);
                }
                message.direct = EMMessage.Direct.SEND;
                getConversation(message.getTo()).addMessage(message);
                message.status = EMMessage.Status.SUCCESS;
            } else {
                message.status = EMMessage.Status.FAIL;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (sent) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_NOT_SENT, "no user is logged in or the message has no receiver");
                }
            }
        });
    }

    /**
     * Fetches a message's attachment: it succeeds when the attachment's file is on the device, and the body's download
     * callback hears the outcome.
     */
    public void asyncFetchMessage(EMMessage message) {
        if (!(message.getBody() instanceof FileMessageBody)) {
            message.status = EMMessage.Status.SUCCESS;
            return;
        }
        FileMessageBody body = (FileMessageBody) message.getBody();
        final boolean found = body.getLocalUrl() != null && new File(body.getLocalUrl()).exists();
        message.status = found ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
        final EMCallBack callback = body.getDownloadCallback();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (found) {
                    callback.onProgress(100, null);
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_FILE_NOT_FOUND, "attachment is not on the device");
                }
            }
        });
    }

    /**
     * Server delivery of an incoming message to the logged-in user. A chat message is stored (unread) in the
     * conversation with its sender and announced by the ordered new-message broadcast; a CMD message is announced by
     * the ordered cmd broadcast. Both carry the extras "msgid", "from" and "message". Returns false (nothing delivered)
     * when nobody is logged in, the message has no sender or the sender is on the user's black list.
     */
    public boolean deliverMessage(Context context, EMMessage message) {
        Intent intent;
        List<String> blackList = EMContactManager.getInstance().getBlackListUsernames();
        synchronized (this) {
            if (currentUser == null || message.getFrom() == null || blackList.contains(message.getFrom())) {
                return false;
            }
            message.direct = EMMessage.Direct.RECEIVE;
            message.status = EMMessage.Status.SUCCESS;
            if (message.getTo() == null) {
                message.setTo(currentUser);
            }
            if (message.getType() == EMMessage.Type.CMD) {
                cmdMessages.put(message.getMsgId(), message);
                intent = new Intent(CMD_MESSAGE_ACTION);
            } else {
                message.setUnread(true);
                getConversation(message.getFrom()).addMessage(message);
                intent = new Intent(NEW_MESSAGE_ACTION);
            }
            intent.putExtra("msgid", message.getMsgId());
            intent.putExtra("from", message.getFrom());
            intent.putExtra("message", message);
            if (!EMChat.getInstance().isAppInited()) {
                pendingBroadcasts.add(new Object[]{context, intent});
                return true;
            }
        }
        context.sendOrderedBroadcast(intent, null);
        return true;
    }

    /**
     * Server side: the connection came up again; connection listeners hear onConnected.
     */
    public void deliverConnected() {
        synchronized (this) {
            connected = true;
        }
        notifyConnected();
    }

    /**
     * Server side: the connection dropped with this error (-1014: the account signed in on another device, -1023:
     * the account was removed); connection listeners hear onDisconnected.
     */
    public void deliverDisconnected(final int error) {
        final List<EMConnectionListener> listeners;
        synchronized (this) {
            connected = false;
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : listeners) {
                    listener.onDisconnected(error);
                }
            }
        });
    }

    /**
     * Sends the broadcasts held back until the app said it is ready (EMChat.setAppInited).
     */
    void sendPendingBroadcasts() {
        List<Object[]> pending;
        synchronized (this) {
            pending = new ArrayList<Object[]>(pendingBroadcasts);
            pendingBroadcasts.clear();
        }
        for (Object[] broadcast : pending) {
            ((Context) broadcast[0]).sendOrderedBroadcast((Intent) broadcast[1], null);
        }
    }

    private void notifyConnected() {
        final List<EMConnectionListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : listeners) {
                    listener.onConnected();
                }
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
