/*
 * Builds its bottom-sheet dialog once in the constructor and reloads the conversations from
 * MessageManager each time show runs, so the list is current whenever it opens. The conversations
 * field is both the adapter's data and the lookup for taps, and refresh sets them together so
 * positions match rows. A tap dismisses this dialog before the chat opens, and the chat's refresh
 * callback calls show again.
 */
package com.bu54.custom;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.MsgListAdapter;
import com.bu54.chat.model.Bu54Conversation;
import com.bu54.chat.model.Bu54Message;
import com.bu54.manager.MessageManager;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;

/**
 * The private-message list inside a live room: a bottom sheet of the chat conversations with
 * messages. A tap hides the list and opens that conversation in a MessageChatDialog; going back
 * from the chat shows the list again, refreshed.
 */
public class MessageListDialog implements AdapterView.OnItemClickListener {

    private Activity mContext;
    private CustomDialog dialog;
    private ListView listView;
    private TextView emptyView;
    private MsgListAdapter adapter;
    /**
     * Replaced, not filled, by refresh; it starts empty, so a tap before the first show stops at
     * the bounds check.
     */
    private ArrayList<Bu54Conversation> conversations = new ArrayList<Bu54Conversation>();

    public MessageListDialog(Activity context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.dialog_live_message_list, null);
        listView = (ListView) view.findViewById(R.id.listview_message);
        emptyView = (TextView) view.findViewById(R.id.textview_message_empty);
        adapter = new MsgListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        dialog = new CustomDialog.Builder(mContext).setContentView(view).create();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Full width and half the screen's pixel height, anchored to the bottom with the dialog
        // animation.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDisplayMetrics().heightPixels / 2);
    }

    private void refresh() {
        conversations = MessageManager.loadConversationsWithRecentChat();
        adapter.setData(conversations);
        // The empty text shows only when no conversation was loaded.
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // Runs even when the list is already open, so calling show on an open list reloads it.
        refresh();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Called when the room screen is destroyed: closes the list. */
    public void onDestroy() {
        dismiss();
        // Empties the list taps are looked up in, so a late tap finds no conversation.
        conversations.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the loaded list are ignored.
        if (position < 0 || position >= conversations.size()) {
            return;
        }
        Bu54Conversation conversation = conversations.get(position);
        String nickName = null;
        String avatar = null;
        String gender = null;
        // Used as they are when the conversation has no messages: null name, avatar and gender,
        // and role 1.
        int role = 1;
        if (conversation.getMsgCount() > 0) {
            Bu54Message last = conversation.getLastMessage();
            // Name and avatar are taken from the last message, resolved against its conversation.
            nickName = last.getNickName(conversation);
            avatar = last.getAvatar(conversation);
            gender = last.getGender();
            role = last.getRole();
        }
        MessageChatDialog chatDialog = new MessageChatDialog(mContext);
        chatDialog.setRefreshListener(new MessageChatDialog.RefreshListener() {
            @Override
            public void callBack() {
                // Back from the chat returns to the list.
                show();
            }
        });
        // The list is hidden first so only the chat is on screen; the callback above brings the
        // list back, refreshed.
        dismiss();
        chatDialog.show(conversation.getUserName(), nickName, avatar, gender, role);
    }
}
