package com.bu54.activity;

import android.widget.Toast;

import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.manager.MessageManager;

/**
 * OnlineAskActivity waits for the chat login before it shows the consultation list. Called on
 * the main thread; the activity removes this listener when it shows the list or is destroyed.
 */
public class AskChatLoginListener implements ChatLoginUtil.ChatLoginListener {

    private final OnlineAskActivity activity;

    public AskChatLoginListener(OnlineAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        activity.dismissProgressDialog();
        // as OnlineAskActivity.onCreate does when the chat is already logged in
        if (MessageManager.getInstance().geteMConversationNormal().size() <= 0
                && MessageManager.getInstance().geteMConversationOnline().size() <= 0) {
            MessageManager.getInstance().init();
        }
        activity.showFragment();
    }

    @Override
    public void onLoginFailed(int code, String message) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, "聊天服务器连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
