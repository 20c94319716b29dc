/*
 * Turns a chat-library message into a serializable payload. The message's ext attributes go into
 * Ext, and its body becomes exactly one Body whose fields depend on the body's class.
 */
package com.bu54.net.vo;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Payload of a chat message: its ext attributes and its bodies.
 */
public class Payload implements Serializable {

	private static final long serialVersionUID = 1L;

	private Ext ext;
	private List<Body> bodies;

	/**
	 * Leaves ext and bodies null, unlike the message constructor.
	 */
	public Payload() {
	}

	/**
	 * Takes the ext attributes and the one body of the message.
	 */
	public Payload(EMMessage message) {
		ext = new Ext(message);
		bodies = new ArrayList<Body>();
		Body body = new Body();
		// A message without a type leaves the body's type unset rather than failing on name().
		if (message.getType() != null) {
			body.setType(message.getType().name());
		}
		MessageBody messageBody = message.getBody();
		if (messageBody instanceof TextMessageBody) {
			body.setMsg(((TextMessageBody) messageBody).getMessage());
		} else if (messageBody instanceof FileMessageBody) {
			FileMessageBody fileBody = (FileMessageBody) messageBody;
			body.setUrl(fileBody.getRemoteUrl());
			body.setSecret(fileBody.getSecret());
			body.setFilename(fileBody.getFileName());
			if (messageBody instanceof VoiceMessageBody) {
				body.setLength(((VoiceMessageBody) messageBody).getLength());
			}
		}
		bodies.add(body);
	}

	public Ext getExt() {
		return ext;
	}

	public List<Body> getBodies() {
		return bodies;
	}
}
