package com.bu54.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.bu54.chat.utils.SmileUtils;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Shows one row per chat conversation with a preview of its last message. It also handles avatar
 * taps, reading the row position from the avatar's tag.
 */
public class ContactsListAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;

    private class ConversationHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView subjectView;
        TextView unreadView;
    }

    private ArrayList<EMConversation> conversations;

    public ContactsListAdapter(Activity context) {
        this.setContext(context);
    }

    /**
     * Builds the one-line preview for a message according to its type. Unknown types give an empty
     * string, and a received location returns early with the sender's nickname formatted into the
     * resource string.
     */
    private String getMessageSummary(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getStringById(context, R.string.location_recv);
                    // If the nickname attribute is missing or formatting fails, the unformatted
                    // resource string is returned.
                    try {
                        digest = String.format(digest, message.getStringAttribute("nickname"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return digest;
                } else {
                    digest = getStringById(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
                // Image previews are the label resource followed by the file name.
                digest = getStringById(context, R.string.picture) + imageBody.getFileName();
                break;
            case VOICE:// 语音消息
                digest = getStringById(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getStringById(context, R.string.video);
                break;
            case TXT: // 文本消息
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                digest = txtBody.getMessage();
                // The type attribute may be stored as an int or as a string, so an int read is
                // tried first and a string parse is the fallback. Types 0 and 10 show the text as
                // it is. Any other type means the body is JSON, and its "msg" field is shown.
                try {
                    int type = message.getIntAttribute("type");
                    if (type == 0 || 10 == type) {
//						正常单聊，或者名师在线，原样发送
                    } else {
//							其它情况，作为系统通知，取出msg的值
                        JSONObject objMsg = new JSONObject(digest);

                        digest = objMsg.getString("msg");

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        int type = Integer.parseInt(message.getStringAttribute("type"));
                        if (type == 0 || 10 == type) {
//						正常单聊，或者名师在线
                        } else {
//							其它情况，作为系统通知，取出msg的值
                            JSONObject objMsg = new JSONObject(digest);

                            digest = objMsg.getString("msg");

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    return digest;
                }
                return digest;
            case FILE: // 一般文件消息
                digest = getStringById(context, R.string.file);
                break;
            default:
                System.err.println("error, unknow type");
                return "";
        }

        return digest;
    }

    String getStringById(Context ctx, int id) {
        return ctx.getResources().getString(id);
    }

    public Activity getContext() {
        return activity;
    }

    @Override
    public int getCount() {
        // There are zero rows until setData supplies a list.
        return conversations == null ? 0 : conversations.size();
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
        ConversationHolder holder = null;
        if (convertView == null) {
            holder = new ConversationHolder();
            convertView = LayoutInflater.from(
                    getContext()).inflate(
                    R.layout.item_list_student, null);

            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.imageview_head);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.textview_username);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.textview_time);
            holder.subjectView = (TextView) convertView
                    .findViewById(R.id.textview_subject_desc);
            holder.unreadView = (TextView) convertView
                    .findViewById(R.id.tv_new_count);


            convertView.setTag(holder);
        } else {
            holder = (ConversationHolder) convertView.getTag();

        }
        // 接收头像点击事件
        holder.avatarView.setTag(position);

        // 获取与此用户的会话
        EMConversation conversation = conversations.get(position);

        if (conversation.getUnreadMsgCount() <= 0) {
            holder.unreadView.setVisibility(View.INVISIBLE);
        } else {

            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText(conversation.getUnreadMsgCount() + "");
        }
        // A missing or unreadable type stays 0, which shows no prefix.
        int msgType = 0;
        try {
            msgType = conversation.getLastMessage().getIntAttribute("type");

        } catch (Exception e) {
            e.printStackTrace();
            try {
                msgType = Integer.parseInt(conversation.getLastMessage().getStringAttribute("type"));

            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // Type 10 rows get a fixed label in front of the preview.
        if (10 == msgType) {
            holder.subjectView
                    .setText(
                            "(名师在线)  "
                                    + SmileUtils.getSmiledText(
                                    getContext(),
                                    getMessageSummary(conversation.getLastMessage(), getContext())), TextView.BufferType.SPANNABLE);
        } else {
            holder.subjectView
                    .setText(SmileUtils.getSmiledText(
                            getContext(),
                            getMessageSummary(conversation.getLastMessage(), getContext())), TextView.BufferType.SPANNABLE);
        }
        holder.timeView.setText(DateUtils.getTimestampString(new Date(conversation
                .getLastMessage().getMsgTime())));

        // Received messages carry the other side's details in plain attributes (nickname,
        // avatar_new, avatar, role, gender). Sent messages carry the same details under the tag_
        // prefix.
        try {
            if (conversation.getLastMessage().direct == EMMessage.Direct.RECEIVE) {

                holder.nameView.setText(conversation.getLastMessage().getStringAttribute(
                        "nickname"));
                String photoPath = "";
                // Conversations with user name "57" always use this fixed image path instead of
                // message attributes.
                if ("57".equals(conversation.getUserName())) {
                    photoPath = "/img/xitong1.png";
                } else {
                    // avatar_new is preferred. If reading it fails or it is empty, avatar is read
                    // instead.
                    try {
                        photoPath = conversation.getLastMessage().getStringAttribute(
                                "avatar_new");

                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(photoPath)) {
                        photoPath = conversation.getLastMessage().getStringAttribute(
                                "avatar");

                    }
                }
                // With no image path, a default header chosen from gender and role is shown.
                if (TextUtils.isEmpty(photoPath)) {
                    int role = conversation.getLastMessage().getIntAttribute("role");
                    String gender = conversation.getLastMessage().getStringAttribute("gender");
                    ImageUtil.setDefaultStudentHeader(holder.avatarView, gender, role);
                } else {
                    ImageLoader.getInstance(activity).DisplayImage(true,true, photoPath, holder.avatarView, 150, true, null);
                }

            } else {
                holder.nameView.setText(conversation.getLastMessage().getStringAttribute(
                        "tag_nickname"));
                String photoPath = "";
                if ("57".equals(conversation.getUserName())) {
                    photoPath = "/img/xitong1.png";
                } else {
                    try {
                        photoPath = conversation.getLastMessage().getStringAttribute(
                                "tag_avatar_new");

                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(photoPath)) {
                        photoPath = conversation.getLastMessage().getStringAttribute(
                                "tag_avatar");

                    }
                }
                if (TextUtils.isEmpty(photoPath)) {
                    int role = conversation.getLastMessage().getIntAttribute("tag_role");
                    String gender = conversation.getLastMessage().getStringAttribute("tag_gender");
                    ImageUtil.setDefaultStudentHeader(holder.avatarView, gender, role);
                } else {
                    ImageLoader.getInstance(activity).DisplayImage(true,true, photoPath, holder.avatarView, 150, true, null);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            try {

                if (conversation.getLastMessage().direct == EMMessage.Direct.RECEIVE) {

                    holder.nameView.setText(conversation.getLastMessage().getStringAttribute(
                            "nickname"));
                    String photoPath = "";
                    if ("57".equals(conversation.getUserName())) {
                        photoPath = "/img/xitong1.png";
                    } else {
                        try {
                            photoPath = conversation.getLastMessage().getStringAttribute(
                                    "avatar_new");

                        } catch (Exception e1) {
                        }
                        if (TextUtils.isEmpty(photoPath)) {
                            photoPath = conversation.getLastMessage().getStringAttribute(
                                    "avatar");

                        }
                    }
                    if (TextUtils.isEmpty(photoPath)) {
                        String role = conversation.getLastMessage().getStringAttribute("role");
                        String gender = conversation.getLastMessage().getStringAttribute("gender");
                        ImageUtil.setDefaultStudentHeader(holder.avatarView, gender, Integer.parseInt(role));
                    } else {
                        ImageLoader.getInstance(activity).DisplayImage(true,true, photoPath, holder.avatarView, 150, true, null);
                    }

                } else {
                    holder.nameView.setText(conversation.getLastMessage().getStringAttribute(
                            "tag_nickname"));
                    String photoPath = "";
                    if ("57".equals(conversation.getUserName())) {
                        photoPath = "/img/xitong1.png";
                    } else {
                        try {
                            photoPath = conversation.getLastMessage().getStringAttribute(
                                    "tag_avatar_new");

                        } catch (Exception e1) {
                        }
                        if (TextUtils.isEmpty(photoPath)) {
                            photoPath = conversation.getLastMessage().getStringAttribute(
                                    "tag_avatar");

                        }
                    }
                    if (TextUtils.isEmpty(photoPath)) {
                        String role = conversation.getLastMessage().getStringAttribute("tag_role");
                        String gender = conversation.getLastMessage().getStringAttribute("tag_gender");
                        ImageUtil.setDefaultStudentHeader(holder.avatarView, gender, Integer.parseInt(role));
                    } else {
                        ImageLoader.getInstance(activity).DisplayImage(true,true, photoPath, holder.avatarView, 150, true, null);
                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("onClick");
        // Only avatar taps are handled, and the tag set in getView gives the row.
        if (v.getId() == R.id.imageview_head) {
            int pos = (Integer) v.getTag();
            Intent intent = new Intent(getContext(), TeacherDetailNew2Activity.class);
// The teacher id comes from the "userId" attribute of the conversation's first loaded message. If
// that read fails, the detail screen still opens, just without the extra.
try {
    intent.putExtra("teacherId", conversations.get(pos).getMessage(0).getStringAttribute("userId"));

} catch (Exception e) {
    e.printStackTrace();
}
            activity.startActivity(intent);

        }

    }

    public void setContext(Activity context) {
        this.activity = context;
    }

    /**
     * Keeps the given list reference rather than copying it, then redraws.
     */
    public void setData(ArrayList<EMConversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

}
