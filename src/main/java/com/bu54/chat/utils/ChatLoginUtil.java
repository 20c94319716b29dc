package com.bu54.chat.utils;

import android.content.Context;
import android.util.Log;

import com.bu54.bean.Account;
import com.bu54.manager.PushManager;
import com.bu54.util.GlobalCache;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;

/**
 * Logs the app's account into the chat (Easemob): the chat user name is the app user id and the
 * password is the chat password of the account in GlobalCache.
 */
public class ChatLoginUtil {

    private static final String TAG = "ChatLoginUtil";

    /**
     * True while the chat login of the current account holds.
     */
    public static boolean isLogin = false;

    private static ArrayList<ChatLoginListener> chatLoginListeners = new ArrayList<ChatLoginListener>();

    public interface ChatLoginListener {
        void onLoginSuccess();

        void onLoginFailed(int code, String message);
    }

    public static void addChatLoginListenerListener(ChatLoginListener listener) {
        if (listener != null && !chatLoginListeners.contains(listener)) {
            chatLoginListeners.add(listener);
        }
    }

    public static void removeChatLoginListenerListener(ChatLoginListener listener) {
        chatLoginListeners.remove(listener);
    }

    /**
     * On success the account is remembered by PushManager's chat helper, the unread count and
     * message list listeners are refreshed and the login listeners are told; on failure isLogin
     * stays false. Callbacks arrive on the main thread.
     */
    public static void chatLogin(Context context, final String userId) {
        Account account = GlobalCache.getInstance().getAccount();
        final String password = account == null ? null : account.getChatPassword();
        EMChatManager.getInstance().login(userId, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                isLogin = true;
                // a new login may again be signed out by a login elsewhere
                PushManager.isSended = false;
                PushManager.getInstance().setUserName(userId);
                PushManager.getInstance().setPassword(password);
                PushManager.getInstance().updateUnreadMsgCount();
                PushManager.getInstance().updateMsgList();
                for (ChatLoginListener listener : new ArrayList<ChatLoginListener>(chatLoginListeners)) {
                    listener.onLoginSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "chat login failed: " + code + " " + message);
                isLogin = false;
                for (ChatLoginListener listener : new ArrayList<ChatLoginListener>(chatLoginListeners)) {
                    listener.onLoginFailed(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
