package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.manager.MessageManager;
import com.bu54.net.vo.OnlineRecord;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Utils;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Lists consult records. Each row's unread badge comes from the online chat conversation whose
 * last message carries this record's ask id.
 */
public class OnlineAskListAdapter extends BaseAdapter {

    private ArrayList<OnlineRecord> records;

    private Context context;

    public OnlineAskListAdapter(ArrayList<OnlineRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never reached for it.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineAskListViewHolder holder;
        // The row views are inflated once and kept in the tag. Recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            holder = new OnlineAskListViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.online_restore_list_item,
                    null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_agency_name = (TextView) convertView.findViewById(R.id.tv_agency_name);
            holder.tv_major_name = (TextView) convertView.findViewById(R.id.tv_major_name);

            holder.unread_msg_number = (TextView) convertView
                    .findViewById(R.id.unread_msg_number);
            holder.tv_consult_desc = (TextView) convertView.findViewById(R.id.tv_consult_desc);
            holder.tv_consult_date = (TextView) convertView.findViewById(R.id.tv_consult_date);
            holder.tv_reward_title = (TextView) convertView.findViewById(R.id.tv_reward_title);
            convertView.setTag(holder);
        } else {
            holder = (OnlineAskListViewHolder) convertView.getTag();
        }
        OnlineRecord record = records.get(position);
        // A teacher id of null, or the literal text "null", both mean no teacher has taken the
        // question yet. In the other case getTeacher() is used without a null check.
        if (record.getTeacherId() != null && !"null".equals(record.getTeacherId())) {
            holder.tv_name.setText(record.getTeacher_nick_name());
            // The gender default is set first, so a recycled row never keeps the previous row's
            // avatar when this record has no avatar URL.
            ImageUtil.setDefaultTeacherHeader(holder.iv_head, record.getTeacher().getGender());
            if (record.getTeacher().getAvatar_new() != null
                    && !"".equals(record.getTeacher().getAvatar_new())) {
                ImageLoader.getInstance(context).DisplayHeadImage(true,
                        record.getTeacher().getAvatar_new(),
                        holder.iv_head);
            }

            holder.tv_major_name.setText(record.getTeacher().getMajor_name());
            holder.tv_agency_name.setText(record.getTeacher().getAgency_name());
        } else {
            holder.tv_name.setText("等待老师回复");
            holder.iv_head.setImageResource(R.drawable.no_teacher);
        }

        if (record.getAnswer() != null) {
            holder.tv_consult_desc.setText(record.getAnswer().getAnswerDesc());
            holder.tv_reward_title.setText(record.getAnswer().getAnswerName());
        }

        // The format is created for each row and not shared between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.tv_consult_date.setText(format.format(record.getApplyTime()));

        // set when a conversation for this record was found
        boolean hasUnReadConversation = false;
        // Scans every online conversation for each row. The first conversation whose last message
        // matches this record decides the badge.
        for (EMConversation conversation : MessageManager.getInstance().geteMConversationOnline()) {
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage == null) {
                continue;
            }
            // Stays empty when getAskId throws. Since recordId + "" is never empty, that
            // conversation can never match.
            String askId = "";
            try {
                askId = Utils.getAskId(lastMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Compared as text, so a numeric record id 12 matches the ask id "12".
            if (!(record.getRecordId() + "").equals(askId)) {
                continue;
            }
            int unreadCount = MessageManager.getInstance().getUnreadCount(conversation);
            if (unreadCount <= 0) {
                holder.unread_msg_number.setVisibility(View.GONE);
            } else if (unreadCount > 99) {
                holder.unread_msg_number.setVisibility(View.VISIBLE);
                holder.unread_msg_number.setText("..");
            } else {
                holder.unread_msg_number.setVisibility(View.VISIBLE);
                holder.unread_msg_number.setText(unreadCount + "");
            }
            hasUnReadConversation = true;
            break;
        }
        // Hides the badge when no conversation matched, so a recycled row does not keep another
        // record's count.
        if (!hasUnReadConversation) {
            holder.unread_msg_number.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged. The caller has to call it after replacing the list.
     */
    public void setData(ArrayList<OnlineRecord> records2) {
        this.records = records2;
    }
}
