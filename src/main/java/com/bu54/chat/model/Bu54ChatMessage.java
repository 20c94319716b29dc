package com.bu54.chat.model;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.bu54.adapter.MessageAdapter;
import com.bu54.adapter.MessageAdapter.ViewHolder;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.MessageBody;

/***
 * @desc What the chat messages with a body (text, image, voice, video, file, location) share:
 * building an outgoing message, saving it, sending or fetching it when shown, and its status.
 *
 */
abstract class Bu54ChatMessage extends Bu54Message {

    Bu54ChatMessage(EMMessage message) {
        this.message = message;
    }

    /**
     * A new outgoing message of msgType with body to toChatUsername; nickName, avatar, gender and
     * role describe the peer.
     */
    Bu54ChatMessage(EMMessage.Type msgType, MessageBody body, String toChatUsername, int type,
                    String nickName, String avatar, String gender, int role) {
        message = EMMessage.createSendMessage(msgType);
        message.addBody(body);
        message.setReceipt(toChatUsername);
        setAttributes(type, avatar, nickName, gender, role);
    }

    /**
     * True when holder.tv shows the upload percentage: the message is sent through
     * sendPictureMessage and holder.tv is hidden once it is sent or failed.
     */
    boolean showsProgressText() {
        return false;
    }

    @Override
    public Spannable getSummary(Context context) {
        return new SpannableString(getMessageDigest(context));
    }

    /**
     * Stores the message in the conversation with the peer.
     */
    @Override
    public void save() {
        EMChatManager.getInstance().getConversation(isSelf() ? message.getTo() : message.getFrom())
                .addMessage(message);
    }

    /**
     * An outgoing message not yet sent is sent now; an incoming file (a FileMessageBody) still to
     * come is fetched with its progress.
     */
    void sendOrFetch(Activity activity, MessageAdapter adapter, ViewHolder holder) {
        if (isSelf() && message.status == EMMessage.Status.CREATE) {
            if (showsProgressText()) {
                sendPictureMessage(activity, holder);
            } else {
                sendMsgInBackground(activity, adapter, holder);
            }
        } else if (!isSelf() && message.status == EMMessage.Status.INPROGRESS
                && message.getBody() instanceof FileMessageBody) {
            showDownloadImageProgress(activity, adapter, holder);
            EMChatManager.getInstance().asyncFetchMessage(message);
        }
    }

    @Override
    public void showStatus(Activity activity, MessageAdapter adapter, ViewHolder holder) {
        EMMessage.Status status = message.status;
        switch (status) {
            case SUCCESS:
            case FAIL:
                holder.pb.setVisibility(View.GONE);
                if (showsProgressText()) {
                    holder.tv.setVisibility(View.GONE);
                }
                holder.staus_iv.setVisibility(status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
                break;
            case INPROGRESS:
                holder.pb.setVisibility(View.VISIBLE);
                holder.staus_iv.setVisibility(View.GONE);
                break;
            default:
        }
    }
}
