/*
 * Picks the wrapper subclass that matches an EMMessage's type. Callers such as
 * CommonUtils.getMessageDigest get each type's digest and display through one call.
 */
package com.bu54.chat.model;

import com.easemob.chat.EMMessage;

/**
 * Wraps an EMMessage in the Bu54Message class of its type.
 */
public class MessageFactory {

    /**
     * Returns null for a null message.
     */
    public static Bu54Message getMessage(EMMessage message) {
        if (message == null) {
            return null;
        }
        switch (message.getType()) {
            case TXT:
                return new TextMessage(message);
            case IMAGE:
                return new ImageMessage(message);
            case VOICE:
                return new VoiceMessage(message);
            case VIDEO:
                return new VideoMessage(message);
            case LOCATION:
                return new LocationMessage(message);
            case FILE:
                return new FileMessage(message);
            case CMD:
                return new CMDMessage(message);
            // Any type not listed here yields null, as a null message does, so callers must check
            // for null.
            default:
                return null;
        }
    }
}
