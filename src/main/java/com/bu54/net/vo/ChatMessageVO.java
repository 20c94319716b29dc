/*
 * Converts chat messages between the chat library's EMMessage and a flat serializable form. The
 * EMMessage constructor copies sender, receiver, id, chat type name and time, and hands the
 * message to Payload. toEMMessage goes the other way: it rebuilds direction, extension attributes
 * and one body from the first entry of the payload's bodies. The private type and body helpers
 * serve only toEMMessage. A round trip depends on chat_type holding an enum name and on the first
 * body's type string holding TXT, IMAGE or VOICE.
 */
package com.bu54.net.vo;

import com.bu54.util.GlobalCache;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.io.Serializable;

public class ChatMessageVO implements Serializable{

	private String from;
	private String to;
	private String msg_id;
	private long timestamp;
	/**
	 * These defaults survive the EMMessage constructor, which sets neither type nor client_type.
	 */
	private String type = "chatmessage";
	private String chat_type;
	private String client_type = "student";
	private Payload payload;

	public ChatMessageVO() {
	}

	public ChatMessageVO(EMMessage message) {
		this.from = message.getFrom();
		this.to = message.getTo();
		this.msg_id = message.getMsgId();
		// Stores the enum name, e.g. "GroupChat", which toEMMessage matches back by exact string.
		this.chat_type = message.getChatType().name();
		setTimestamp(message.getMsgTime());

		payload = new Payload(message);
	}

	/**
	 * Maps a body type string to a message type; any unknown value, null included, falls back to
	 * TXT, so toEMMessage always gets one of the three handled types.
	 */
	private EMMessage.Type getMessageType(String type) {

		if (EMMessage.Type.TXT.name().equals(type)) {

			return EMMessage.Type.TXT;

		} else if (EMMessage.Type.IMAGE.name().equals(type)) {

			return EMMessage.Type.IMAGE;
		} else if (EMMessage.Type.VOICE.name().equals(type)) {
			return EMMessage.Type.VOICE;
		} else {

			return EMMessage.Type.TXT;
		}
	}

	/**
	 * Only remote details are set here; toEMMessage marks image messages INPROGRESS.
	 */
	private MessageBody handleImageMessage(Body body) {

		ImageMessageBody img = new ImageMessageBody();
		img.setFileName(body.getFilename());
		img.setRemoteUrl(body.getUrl());
		img.setSecret(body.getSecret());
		return img;
	}

	private MessageBody handleTextMessage(Body body) {

		TextMessageBody messageBody = new TextMessageBody(body.getMsg());

		return messageBody;

	}

	/**
	 * Gives the voice body an empty path and the stored length, then points it at the remote url
	 * of the first body, which is the same body toEMMessage passes in.
	 */
	private MessageBody handleVoiceMessage(Body body) {

		VoiceMessageBody voiceMessageBody = new VoiceMessageBody(new File(""), body.getLength());
		voiceMessageBody.setRemoteUrl(payload.getBodies().get(0).getUrl());
		voiceMessageBody.setSecret(body.getSecret());
		voiceMessageBody.setFileName(body.getFilename());
		return voiceMessageBody;
	}

	public String getChat_type() {
		return chat_type;
	}

	public String getClient_type() {
		return client_type;
	}

	public String getFrom() {
		return from;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public Payload getPayload() {
		return payload;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTo() {
		return to;
	}

	public String getType() {
		return type;
	}

	public void setChat_type(String chat_type) {
		this.chat_type = chat_type;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public void setPayload(Payload payload) {
		this.payload = payload;
	}

	public void setTimestamp(long timestampStr) {

		this.timestamp = timestampStr;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns null when no account is cached, because direction is decided by comparing from with
	 * that account's chat username. from, payload, the payload's ext and a non-empty body list
	 * must be set, since all are dereferenced without checks. Example: a from equal to the user's
	 * own chat username gives a SEND message, and any other value gives a RECEIVE message; both
	 * are marked read.
	 */
	public EMMessage toEMMessage() {

		if (GlobalCache.getInstance().getAccount() == null) {
			return null;
		}

		EMMessage emMessage = null;

		if (from.equals(GlobalCache.getInstance().getAccount().getChatUsername())) {
			emMessage = EMMessage.createSendMessage(getMessageType(payload.getBodies().get(0).getType()));
			emMessage.direct = EMMessage.Direct.SEND;
			emMessage.setUnread(false);
		} else {
			emMessage = EMMessage.createReceiveMessage(getMessageType(payload.getBodies().get(0).getType()));
			emMessage.setUnread(false);
			emMessage.direct = EMMessage.Direct.RECEIVE;
		}

		emMessage.setReceipt(to);
		emMessage.setFrom(from);
		emMessage.setTo(to);
		emMessage.setMsgId(msg_id);
		// Only an exact "GroupChat" name gives a group chat; null or any other value becomes a
		// single chat.
		emMessage.setChatType(EMMessage.ChatType.GroupChat.name().equals(chat_type) ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);

		emMessage.setMsgTime(timestamp);

		// Each extension value is copied as an attribute only when it is non-null, so absent keys
		// stay absent on the rebuilt message.
		if (payload.getExt().getAskId() != null) {
			emMessage.setAttribute("askId", payload.getExt().getAskId());
		}
		if (payload.getExt().getAvatar() != null) {
			emMessage.setAttribute("avatar", payload.getExt().getAvatar());
		}
		if (payload.getExt().getGender() != null) {
			emMessage.setAttribute("gender", payload.getExt().getGender());
		}
		if (payload.getExt().getNickname() != null) {
			emMessage.setAttribute("nickname", payload.getExt().getNickname());
		}
		if (payload.getExt().getAvatar_new() != null) {
			emMessage.setAttribute("avatar_new", payload.getExt().getAvatar_new());
		}
		if (payload.getExt().getRole() != null) {
			emMessage.setAttribute("role", payload.getExt().getRole());
		}
		if (payload.getExt().getTag_avatar() != null) {
			emMessage.setAttribute("tag_avatar", payload.getExt().getTag_avatar());
		}
		if (payload.getExt().getTag_gender() != null) {
			emMessage.setAttribute("tag_gender", payload.getExt().getTag_gender());
		}
		if (payload.getExt().getTag_nickname() != null) {
			emMessage.setAttribute("tag_nickname", payload.getExt().getTag_nickname());
		}
		if (payload.getExt().getTag_avatar_new() != null) {
			emMessage.setAttribute("tag_avatar_new", payload.getExt().getTag_avatar_new());
		}
		if (payload.getExt().getTag_role() != null) {
			emMessage.setAttribute("tag_role", payload.getExt().getTag_role());
		}
		if (payload.getExt().getExtEvaluate() != null) {
			emMessage.setAttribute("extEvaluate", payload.getExt().getExtEvaluate());
		}
		// type is the one extension value set without a null check.
		emMessage.setAttribute("type", payload.getExt().getType());
		if (payload.getExt().getUser_id() != null) {
			emMessage.setAttribute("user_id", payload.getExt().getUser_id());
		}

		// The type is derived again from the first body, so it matches the type chosen when the
		// message was created above.
		EMMessage.Type messageType = getMessageType(payload.getBodies().get(0).getType());
		emMessage.setType(messageType);

		MessageBody body = null;
		// Image and voice messages get INPROGRESS and text gets SUCCESS; the body always comes
		// from the first entry, so any further bodies are dropped.
		if (EMMessage.Type.IMAGE == emMessage.getType()) {
			emMessage.status = EMMessage.Status.INPROGRESS;
			body = handleImageMessage(payload.getBodies().get(0));
		} else if (EMMessage.Type.VOICE == emMessage.getType()) {
			emMessage.status = EMMessage.Status.INPROGRESS;
			body = handleVoiceMessage(payload.getBodies().get(0));
		} else if (EMMessage.Type.TXT == emMessage.getType()) {
			emMessage.status = EMMessage.Status.SUCCESS;
			body = handleTextMessage(payload.getBodies().get(0));
		} else {
			return emMessage;
		}

		emMessage.addBody(body);

		return emMessage;

	}

}
