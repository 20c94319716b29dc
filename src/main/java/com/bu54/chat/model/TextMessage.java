package com.bu54.chat.model;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.bu54.adapter.MessageAdapter;
import com.bu54.adapter.MessageAdapter.ViewHolder;
import com.bu54.chat.utils.SmileUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * @desc 文本消息体
 *
 */
public class TextMessage extends Bu54ChatMessage {

    public TextMessage(EMMessage message) {
        super(message);
    }

    /**
     * A new outgoing text to toChatUsername; nickName, avatar, gender and role describe the peer.
     */
    public TextMessage(String content, String toChatUsername, int type, String nickName,
                       String avatar, String gender, int role) {
        super(EMMessage.Type.TXT, new TextMessageBody(content), toChatUsername, type, nickName,
                avatar, gender, role);
    }

    /**
     * Types 0 (plain chat) and 10 show the text as it is; other types carry JSON whose "msg" is
     * shown, keeping the raw text when it is not JSON.
     */
    @Override
    public String getMessageDigest(Context context) {
        if (message == null) {
            return "";
        }
        String ret = ((TextMessageBody) message.getBody()).getMessage();
        int type = getType();
        if (ret != null && type != 0 && type != 10) {
            try {
                ret = new JSONObject(ret).getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret == null ? "" : ret;
    }

    @Override
    public Spannable getSummary(Context context) {
        return SmileUtils.getSmiledText(context, getMessageDigest(context));
    }

    /**
     * Shows the text with its smileys; an outgoing message not yet sent is sent now.
     */
    @Override
    public void showMessage(Activity activity, MessageAdapter adapter, ViewHolder holder) {
        holder.tv.setVisibility(View.VISIBLE);
        holder.tv.setText(getSummary(activity), TextView.BufferType.SPANNABLE);
        holder.tv.setOnClickListener(null);
        sendOrFetch(activity, adapter, holder);
    }
}
