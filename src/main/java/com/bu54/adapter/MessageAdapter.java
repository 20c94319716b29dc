package com.bu54.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.chat.model.Bu54Conversation;
import com.bu54.chat.model.Bu54Message;
import com.bu54.manager.MessageManager;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.util.DateUtils;

import java.util.Date;

/**
 * The messages of one chat conversation. Sent messages use the right-hand row, received ones the
 * left-hand row. The adapter shows the content (text with smileys, or the picture); the message
 * itself then sends or shows its sending state (Bu54Message.showMessage / showStatus). When haveLongItem is false, a long press on a
 * message's content goes to the OnItemLongListener.
 */
public class MessageAdapter extends BaseAdapter {

    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SENT = 1;

    private Context context;
    private String username;
    private String avatar;
    private Bu54Conversation conversation;
    private boolean haveLongItem;
    private OnItemLongListener itemLongListener;

    public interface OnItemLongListener {
        void callBack(int position);
    }

    public MessageAdapter(Context context, String username, String avatar) {
        this.context = context;
        this.username = username;
        this.avatar = avatar;
        this.conversation = MessageManager.getInstance().getConversation(username);
    }

    public void setHaveLongItem(boolean haveLongItem) {
        this.haveLongItem = haveLongItem;
    }

    public void setItemLongListener(OnItemLongListener itemLongListener) {
        this.itemLongListener = itemLongListener;
    }

    /** Redraws the list from the conversation (after sending, receiving, deleting or loading). */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversation == null ? 0 : conversation.getMsgCount();
    }

    @Override
    public Bu54Message getItem(int position) {
        return conversation == null ? null : conversation.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Bu54Message message = getItem(position);
        return message != null && message.isSelf() ? TYPE_SENT : TYPE_RECEIVED;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Bu54Message message = getItem(position);
        boolean self = message != null && message.isSelf();
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context,
                    self ? R.layout.row_sent_message : R.layout.row_received_message, null);
            holder = new ViewHolder();
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_chatimage);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
            holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (message == null) {
            return convertView;
        }

        // A time label shows over the first message and over one that comes a while after the last.
        message.setHasTime(position == 0 ? null : getItem(position - 1).getMessage());
        if (message.getHasTime()) {
            holder.timestamp.setVisibility(View.VISIBLE);
            holder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        } else {
            holder.timestamp.setVisibility(View.GONE);
        }

        String headUrl;
        if (self) {
            Account account = GlobalCache.getInstance().getAccount();
            headUrl = account == null ? null : account.getAvatar();
        } else {
            headUrl = TextUtils.isEmpty(avatar) ? message.getAvatar(conversation) : avatar;
        }
        holder.head_iv.setImageResource(R.drawable.icon_head_unlogin);
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoader.getInstance(context).DisplayHeadImage(true, headUrl, holder.head_iv);
        }

        // A picture shows in the image view (ImageMessage.showMessage draws it from its file or
        // address); every other kind shows its text (a digest such as a voice or location label for
        // non-text kinds).
        holder.pb.setVisibility(View.GONE);
        holder.staus_iv.setVisibility(View.GONE);
        MessageBody body = message.getMessage().getBody();
        if (body instanceof ImageMessageBody) {
            holder.tv.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.GONE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText(message.getSummary(context), TextView.BufferType.SPANNABLE);
        }
        Activity activity = (Activity) context;
        message.showMessage(activity, this, holder);
        if (self) {
            message.showStatus(activity, this, holder);
        }

        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (haveLongItem || itemLongListener == null) {
                    return false;
                }
                itemLongListener.callBack(position);
                return true;
            }
        };
        holder.tv.setOnLongClickListener(longClick);
        holder.iv.setOnLongClickListener(longClick);
        return convertView;
    }

    /** The views of one message row, filled by the message itself. */
    public static class ViewHolder {
        public TextView timestamp;
        public ImageView head_iv;
        /** Text content; for a picture, its upload progress "N%". */
        public TextView tv;
        /** Picture content. */
        public ImageView iv;
        public ProgressBar pb;
        /** Shown when sending failed. */
        public ImageView staus_iv;
    }
}
