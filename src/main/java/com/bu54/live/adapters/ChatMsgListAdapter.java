/*
 * Builds one styled line per chat entity for a live room's message list. getView reuses row views
 * through a ViewHolder and asks buildLine for the text. buildLine picks the colours and the
 * separator from the entity's type.
 */
package com.bu54.live.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.live.model.ChatEntity;

import java.util.List;

/**
 * The chat lines of a live room. Each line is "sender: content" with the sender coloured. Types:
 * 0 chat text, 1 someone entered, 3 system message (all orange), 4 gift or other notice.
 */
public class ChatMsgListAdapter extends BaseAdapter {

    private static final int COLOR_NAME = Color.parseColor("#8FECDB");
    private static final int COLOR_TEXT = Color.WHITE;
    private static final int COLOR_SYSTEM = Color.parseColor("#FE9D16");
    private static final int COLOR_NOTICE = Color.parseColor("#FFD54F");

    private Context context;
    private ListView listView;
    private List<ChatEntity> entities;

    public ChatMsgListAdapter(Context context, ListView listView, List<ChatEntity> entities) {
        this.context = context;
        this.listView = listView;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities == null ? null : entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_live_chat_msg, null);
            holder = new ViewHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.textview_chat_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatEntity entity = entities.get(position);
        holder.contentText.setText(buildLine(entity));
        return convertView;
    }

    private CharSequence buildLine(ChatEntity entity) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String name = entity.getSenderName();
        // A null content becomes an empty string, so the appended span still has a valid range.
        CharSequence content = entity.getContext() == null ? "" : entity.getContext();
        int textColor;
        // Content colour depends on the type: 3 uses the system colour, 1 and 4 the notice colour,
        // and every other type, including 0, plain white.
        switch (entity.getType()) {
            case 3:
                textColor = COLOR_SYSTEM;
                break;
            case 1:
            case 4:
                textColor = COLOR_NOTICE;
                break;
            default:
                textColor = COLOR_TEXT;
                break;
        }
        // With no sender name the line is just the content, with no separator.
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
            // The name span runs from 0 to the end of the name. Type 3 colours the name like its
            // content; every other type uses the name colour.
            sb.setSpan(new ForegroundColorSpan(entity.getType() == 3 ? COLOR_SYSTEM : COLOR_NAME), 0,
                    sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Chat text follows a colon; notices read on from the name ("小明 进入了直播间").
            sb.append(entity.getType() == 0 || entity.getType() == 3 ? ": " : " ");
        }
        // The content span starts after the name and separator. For example, name "Tom" with type
        // 0 gives "Tom: ", so the content span starts at 5.
        int start = sb.length();
        sb.append(content);
        sb.setSpan(new ForegroundColorSpan(textColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private static class ViewHolder {
        TextView contentText;
    }
}
