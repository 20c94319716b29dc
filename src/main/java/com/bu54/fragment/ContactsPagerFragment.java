package com.bu54.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.adapter.MsgListAdapter;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.chat.model.Bu54Conversation;
import com.bu54.chat.model.Bu54Message;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.custom.BottomToTopDialog;
import com.bu54.event.EventMessage;
import com.bu54.manager.MessageManager;
import com.bu54.manager.PushManager;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomDialog;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

/**
 * 消息列表
 *
 */
@SuppressLint("NewApi")
public class ContactsPagerFragment extends BaseFragment implements
        View.OnClickListener, PushManager.RefreshMsgCountChangeListener {

    /**
     * Retained across configuration changes. The cached rootView and the EventBus registration
     * survive, and onCreate and onDestroy are not repeated on recreation.
     */
    public static final String TAG = "ContactsPagerFragment";
    private ArrayList<Bu54Conversation> conversations = new ArrayList<>();
    private MsgListAdapter adapter;
    private BaseActivity activity;
    private ListView listView;
    private View rootView;

    private CustomDialog dialog;

    public RelativeLayout errorItem;

    public TextView errorText;



    private TextView emptyText;
    private Button loginButton;
    private LinearLayout unloginLayout;

    private ImageView backButton;
    private Button rightActionButton;

    private ImageView topBackIcon;
    BottomToTopDialog bottomDialog;


    public ContactsPagerFragment() {
        this(R.color.white);
    }

    public ContactsPagerFragment(int colorId) {
        // A retained instance keeps its fields, so onCreateView must reuse rootView rather than
        // rely on fresh view references.
        setRetainInstance(true);
    }

    private void initAdapter() {
        adapter = new MsgListAdapter(activity);
        listView.setAdapter(adapter);
        updateEmptyState();
    }

    private void showConversationDialog(final Bu54Conversation conversation, boolean isShowDel) {

        // The unread state decides which read or unread option the dialog offers.
        boolean unRead = conversation.getUnreadMsgCount() > 0;
        bottomDialog = new BottomToTopDialog(activity, unRead, isShowDel);
        bottomDialog.setDelListener(new BottomToTopDialog.DeleteListener() {
            @Override
            public void delete(boolean isCancel) {
                deleteConversation2(conversation, isCancel);
            }
        });
        bottomDialog.setFlagListener(new BottomToTopDialog.FlagListener() {
            @Override
            public void flag(boolean unRead) {
                applyReadFlag(unRead, conversation);
            }
        });

        bottomDialog.show(false);
    }

    /**
     * Name, avatar, gender and role come from the last message. They are sent only when the
     * conversation has messages; otherwise ChatActivity receives just userId.
     */
    private void openChat(ArrayList<Bu54Conversation> conversations, int position) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", conversations.get(position).getUserName());
        if (conversations.get(position).getMsgCount() > 0) {
            Bu54Message bu54Message = conversations.get(position).getLastMessage();
            intent.putExtra("nick_name", bu54Message.getNickName(conversations.get(position)));
            intent.putExtra("avatar", bu54Message.getAvatar(conversations.get(position)));
            intent.putExtra("gender", bu54Message.getGender());
            intent.putExtra("role", bu54Message.getRole());
        }
        startActivity(intent);
    }

    /**
     * true means the conversation is currently unread, so it is marked read; false marks it
     * unread. Either way the list is rebuilt from storage.
     */
    private void applyReadFlag(boolean unRead, Bu54Conversation conversation) {
        if (unRead) {
            conversation.resetUnreadMsgCount();
        } else {
            MessageManager.getInstance().flagMsgUnRead(conversation);
        }
        refresh();
    }

    private void bindListeners() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the field list, which is the same list last passed to
                // adapter.setData.
                Bu54Conversation target = conversations.get(position);
                showConversationDialog(target, true);
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChat(conversations, position);
            }
        });
        rightActionButton.setOnClickListener(this);
        topBackIcon.setOnClickListener(this);
    }

    /**
     * The conversation is removed from the local list and the chat store before the adapter and
     * the unread badge are updated. dismissDialog then refreshes the empty state.
     */
    private void deleteConversation2(Bu54Conversation bu54Conversation, boolean isCancel) {
        conversations.remove(bu54Conversation);
        EMChatManager.getInstance().deleteConversation(bu54Conversation.getUserName());
        adapter.setData(conversations);
        PushManager.getInstance().updateUnreadMsgCount();
        dismissDialog();
    }

    /**
     * updateEmptyState runs even when no dialog is showing, so deleting the last conversation
     * still switches to the empty view.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
        updateEmptyState();
    }

    /**
     * Logged into the app but not into chat: everything is hidden. Not logged in: the login prompt
     * is shown. Logged in with conversations: the list is shown. Logged in with none: the empty
     * text is shown without a login button.
     */
    private void updateEmptyState() {
        if (!ChatLoginUtil.isLogin && GlobalCache.getInstance().isLogin()) {
            //是否已经登录环信
            rightActionButton.setVisibility(View.GONE);
            unloginLayout.setVisibility(View.GONE);
            listView.setVisibility(View.INVISIBLE);
            return;
        }
        rightActionButton.setVisibility(View.GONE);
        if (!GlobalCache.getInstance().isLogin()) {
            unloginLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            loginButton.setVisibility(View.VISIBLE);
        } else {
            if (conversations != null && conversations.size() > 0) {
                unloginLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                return;
            } else {
                unloginLayout.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                listView.setVisibility(View.INVISIBLE);
            }

        }
        emptyText.setText("额，暂时还没有消息哦～");
    }

    /**
     * clear() empties the current list in place. While chat is not logged in, it stays empty;
     * otherwise the field is replaced by a new list, so old references go stale.
     */
    public void loadData() {
        this.conversations.clear();
        if (ChatLoginUtil.isLogin) {
            this.conversations = MessageManager.loadConversationsWithRecentChat();
        }
        // adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.setData(conversations);
        }
        updateEmptyState();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_back) {
            activity.finish();
        } else if (id == R.id.actionbar_right3) {

        } else if (id == R.id.actionbar_backbtn) {
        } else if (id == R.id.button_login) {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            activity.startActivity(loginIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because a retained instance may already be registered, and EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the retained view; see onDestroyView for the detach that makes re-adding
        // possible.
        if (rootView == null) {
            View view = inflater.inflate(R.layout.contacts_pager_frame, container, false);
            this.backButton = (ImageView) view.findViewById(R.id.button_back);
            this.errorItem = (RelativeLayout) view.findViewById(R.id.rl_error_item);
            this.errorText = (TextView) view.findViewById(R.id.tv_connect_errormsg);
            this.rightActionButton = (Button) view.findViewById(R.id.actionbar_right3);
            this.topBackIcon = (ImageView) view.findViewById(R.id.button_back);
            this.listView = (ListView) view.findViewById(R.id.lv_msg);
            rightActionButton.setVisibility(View.GONE);
            this.backButton.setOnClickListener(this);
            this.emptyText = (TextView) view.findViewById(R.id.tv_p);
            this.loginButton = (Button) view.findViewById(R.id.button_login);
            this.loginButton.setOnClickListener(this);
            this.unloginLayout = (LinearLayout) view.findViewById(R.id.layout_unlogin);

            rootView = view;
            initAdapter();
            bindListeners();
        } else if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here lets the same rootView be attached to a new container in the next
        // onCreateView.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. This covers count changes missed while the listener was removed
        // in onStop.
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // The count listener is active only between onStart and onStop.
        PushManager.getInstance().addRefreshMsgCountChangeListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        PushManager.getInstance().removeRefreshMsgCountChangeListener(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread because refresh touches views. Only state 10 triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage event) {
        int eventCode = event.getState();
        if (eventCode == 10) {
            refresh();
        }
    }

    public void refresh() {
        loadData();
    }

    @Override
    public void refreshMsg() {
        refresh();
    }
}
