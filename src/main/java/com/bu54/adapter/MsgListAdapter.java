package com.bu54.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.TeacherDetailNew2Activity;
import com.bu54.chat.model.Bu54Conversation;
import com.bu54.chat.model.Bu54Message;
import com.bu54.chat.utils.SmileUtils;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shows one row per conversation. The avatar's tag carries the row position for onClick.
 */
public class MsgListAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<Bu54Conversation> conversations;
    private Activity context;

    public MsgListAdapter(Activity context) {
        setContext(context);
    }

    public Activity getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    public ArrayList<Bu54Conversation> getData() {
        return conversations;
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationViewHolder holder;
        if (convertView == null) {
            holder = new ConversationViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_list_msg, null);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.imageview_head);
            holder.genderView = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.textview_username);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.textview_time);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.textview_subject_desc);
            holder.unreadCountView = (TextView) convertView
                    .findViewById(R.id.tv_new_count);
            holder.dividerView = (View) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
        }
        // Recycled rows carry the previous visibility, so the divider is set both ways. Only the
        // last row hides it.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // onClick reads this position back to find the conversation for the tapped avatar.
        holder.avatarView.setTag(position);
        Bu54Conversation conversation = conversations.get(position);
        int new_count = conversation.getUnreadMsgCount();

        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // when the count reaches zero.
        if (new_count <= 0) {
            holder.unreadCountView.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadCountView.setVisibility(View.VISIBLE);
            holder.unreadCountView.setText(new_count+"");
        }
        Bu54Message lastMessage = conversation.getLastMessage();
        holder.contentView.setText(
                SmileUtils.getSmiledText(getContext(),
                        lastMessage.getMessageDigest(getContext())),
                TextView.BufferType.SPANNABLE);
        if (lastMessage != null) {
            holder.timeView.setText(DateUtils.getTimestampString(new Date(
                    lastMessage.getMsgTime())));
        }
        String userName = lastMessage.getNickName(conversation);

        // Names longer than 7 characters show the first 7 plus "...". A null name is passed
        // through unchanged.
        if (userName != null && userName.length() > 7) {
            userName = userName.substring(0, 7) + "...";
        }
        holder.nameView.setText(userName);


        String avatar = lastMessage.getAvatar(conversation);
        String gender = lastMessage.getGender();
        // Without an avatar URL, role 1 gets the default student header and every other role gets
        // the default teacher header.
        if (TextUtils.isEmpty(avatar)) {
            //没头像
            int role = lastMessage.getRole();
            if(role == 1){
                ImageUtil.setDefaultStudentHeader(holder.avatarView, gender, role);
            }else{
                ImageUtil.setDefaultTeacherHeader(holder.avatarView, gender);
            }
        } else {
            ImageLoader.getInstance(context).
                    DisplayImage(true, true, avatar, holder.avatarView, 150, true, null);
        }

        // Both branches set visibility again because rows are recycled. Any gender other than "M"
        // or "F" hides the icon.
        if ("M".equals(gender)) {
            holder.genderView.setImageResource(R.drawable.icon_man);
            holder.genderView.setVisibility(View.VISIBLE);
        } else if ("F".equals(gender)) {
            holder.genderView.setVisibility(View.VISIBLE);
            holder.genderView.setImageResource(R.drawable.icon_weman);
        } else {
            holder.genderView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("onClick");
        if (v.getId() == R.id.imageview_head) {
            int pos = (Integer) v.getTag();
            Intent intent = new Intent(getContext(),
                    TeacherDetailNew2Activity.class);
            // Any exception in the lookup leaves the intent without "teacherId", and the activity
            // is still started.
            try {
                intent.putExtra("teacherId",conversations.get(pos).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
        }
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, so later changes to it show up only after another
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<Bu54Conversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    private class ConversationViewHolder {
        ImageView avatarView;
        ImageView genderView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView unreadCountView;
        View dividerView;
    }
}
