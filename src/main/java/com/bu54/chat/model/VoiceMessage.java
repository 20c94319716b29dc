package com.bu54.chat.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bu54.R;
import com.bu54.adapter.MessageAdapter;
import com.bu54.adapter.MessageAdapter.ViewHolder;
import com.bu54.chat.utils.VoicePlayClickListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/***
 * @desc 语音消息体
 *
 */
public class VoiceMessage extends Bu54ChatMessage {

    public VoiceMessage(EMMessage message) {
        super(message);
    }

    /**
     * A new outgoing voice clip (a file on the device and its length in seconds, as text) to
     * toChatUsername.
     */
    public VoiceMessage(String filePath, String length, String toChatUsername, int type,
                        String nickName, String avatar, String gender, int role) {
        super(EMMessage.Type.VOICE, new VoiceMessageBody(new File(filePath), Integer.parseInt(length)),
                toChatUsername, type, nickName, avatar, gender, role);
    }

    @Override
    public String getMessageDigest(Context context) {
        return getStringResource(context, R.string.voice);
    }

    /**
     * True once the clip has been played (VoicePlayClickListener marks it).
     */
    public boolean isListened() {
        try {
            return message.getIntAttribute("listened") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public void setListened() {
        message.setAttribute("listened", 1);
    }

    /**
     * Shows the voice icon and the length (e.g. 5"); a tap plays the clip. An outgoing clip not
     * yet sent is sent now; an incoming one whose file is still to come is fetched.
     */
    @Override
    public void showMessage(Activity activity, MessageAdapter adapter, ViewHolder holder) {
        holder.iv.setVisibility(View.VISIBLE);
        holder.iv.setImageResource(R.drawable.voice);
        holder.tv.setVisibility(View.VISIBLE);
        holder.tv.setText(((VoiceMessageBody) message.getBody()).getLength() + "\"");
        VoicePlayClickListener playListener = new VoicePlayClickListener(this, holder.iv, adapter,
                activity);
        holder.iv.setOnClickListener(playListener);
        holder.tv.setOnClickListener(playListener);
        sendOrFetch(activity, adapter, holder);
    }
}
