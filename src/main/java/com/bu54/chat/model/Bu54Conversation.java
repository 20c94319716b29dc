/*
 * Wraps a chat SDK conversation, caches its user name when constructed, and turns SDK messages
 * into Bu54Message subtypes through MessageFactory. Most methods forward to the wrapped
 * conversation. When there is no last message, the last-message helpers return an empty summary or
 * a time of 0 instead of null.
 */
package com.bu54.chat.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

public class Bu54Conversation {
	private EMConversation conversation;
	private String userName;

	public Bu54Conversation(EMConversation conversation) {
		// The conversation must be non-null here, because its user name is read at once.
		this.conversation = conversation;
		userName = conversation.getUserName();
	}

	public void clear(String id) {
		EMChatManager.getInstance().clearConversation(id);
	}

	public EMConversation getConversation() {
		return conversation;
	}

	public Bu54Message getLastMessage() {
		if (conversation.getLastMessage() != null) {
			return MessageFactory.getMessage(conversation.getLastMessage());
		} else {
			return null;
		}
	}

	public Spannable getLastMessageSummary(Context context) {
		// getLastMessage is called again in the else branch, so MessageFactory runs twice per
		// call; an empty conversation gives an empty spannable, never null.
		if (getLastMessage() == null) {
			return new SpannableStringBuilder("");
		} else {
			return getLastMessage().getSummary(context);
		}
	}

	public long getLastMessageTime() {
		if (getLastMessage() == null) {
			return 0;
		} else {
			return getLastMessage().getMsgTime();
		}
	}

	public Bu54Message getMessage(int i) {
		// The index must lie within the loaded messages; an out-of-range index makes the list
		// throw rather than return null.
		if (conversation.getAllMessages().get(i) != null) {
			return MessageFactory.getMessage(conversation.getAllMessages().get(i));
		} else {
			return null;
		}
	}

	/**
	 * 获取跟聊天人或群的聊天记录数
	 */
	public int getMsgCount() {
		return this.conversation.getMsgCount();
	}

	public String getName() {
		return userName;
	}

	public int getUnreadMsgCount() {
		return conversation.getUnreadMsgCount();
	}

	public long getUnreadNum() {
		// Unlike getUnreadMsgCount, this accepts a null conversation and returns 0.
		if (conversation == null) {
			return 0;
		}
		return conversation.getUnreadMsgCount();

	}

	public String getUserName() {
		return userName;
	}

	public int loadMoreMsgFromDB(String startMsgId, int pageSize) {
		// Returns how many messages the SDK loaded for this page from startMsgId; a null or empty
		// list counts as 0.
		List<EMMessage> list = this.conversation.loadMoreMsgFromDB(startMsgId, pageSize);
		if ((list != null) && (list.size() > 0))
			return list.size();
		return 0;
	}

	public void navToDetail(Context context) {
	}

	public void readAllMessage() {
		if (conversation != null)
			conversation.resetUnreadMsgCount();
	}

	/**
	 * 删除指定的message
	 * 
	 * @param message
	 */
	public void removeMessage(Bu54Message message) {
		this.conversation.removeMessage(message.getMsgId());
	}

	public void resetUnreadMsgCount() {
		this.conversation.resetUnreadMsgCount();
	}

	public void sendMessage(Bu54Message message) {
		// Only adds the wrapped SDK message to this conversation; nothing in this method sends it.
		this.conversation.addMessage(message.getMessage());
	}

}
