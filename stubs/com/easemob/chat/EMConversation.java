// Stand-in for the Easemob chat SDK's EMConversation (a chat server; small working replacement): the messages exchanged
// with one peer, kept on the device in time order, with an unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String username) {
        this.username = username;
    }

    public String getUserName() {
        return username;
    }

    /**
     * The store holds one-to-one conversations only.
     */
    public boolean isGroup() {
        return false;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return messages;
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getMessage(int position) {
        return messages.get(position);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void resetUnreadMsgCount() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
        saveUnreadMsgCount(0);
    }

    /**
     * Inserts the message by time; a message already held (same id) is not added twice. An unread incoming message
     * raises the unread count.
     */
    public synchronized void addMessage(EMMessage message) {
        for (EMMessage held : messages) {
            if (held.getMsgId() != null && held.getMsgId().equals(message.getMsgId())) {
                return;
            }
        }
        int position = messages.size();
        while (position > 0 && messages.get(position - 1).getMsgTime() > message.getMsgTime()) {
            position--;
        }
        messages.add(position, message);
        if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread()) {
            saveUnreadMsgCount(unreadMsgCount + 1);
        }
    }

    public synchronized void removeMessage(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            EMMessage message = messages.get(i);
            if (msgId != null && msgId.equals(message.getMsgId())) {
                messages.remove(i);
                if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread() && unreadMsgCount > 0) {
                    saveUnreadMsgCount(unreadMsgCount - 1);
                }
                return;
            }
        }
    }

    /**
     * Every message of the conversation is already loaded from the device store, so there are no older ones to add:
     * the list of newly loaded messages is empty.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    synchronized void clear() {
        messages.clear();
        saveUnreadMsgCount(0);
    }

    /**
     * Stores the unread count of this conversation (the app's MessageManager calls it by reflection).
     */
    private void saveUnreadMsgCount(int count) {
        unreadMsgCount = count;
    }
}
