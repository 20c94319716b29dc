package com.bu54.chat.controller;

import android.content.Context;
import android.util.Log;

import com.bu54.chat.model.DefaultHXSDKModel;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Sets up the Easemob chat SDK once per process and keeps the chat account (user name and
 * password) through the model that the subclass creates. The most recently created helper is the
 * one getInstance() returns.
 */
public abstract class HXSDKHelper {

    private static final String TAG = "HXSDKHelper";

    private static HXSDKHelper me;

    /**
     * The SDK is set up once per process, whichever helper instance asks first.
     */
    private static boolean sdkInited = false;

    protected Context appContext;

    protected DefaultHXSDKModel hxModel;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * Returns true only for the call that set up the SDK; later calls (from this or another
     * helper) only attach this helper to the context and return false.
     */
    public synchronized boolean onInit(Context context) {
        appContext = context;
        if (hxModel == null) {
            hxModel = createModel(context);
        }
        synchronized (HXSDKHelper.class) {
            if (sdkInited) {
                return false;
            }
            sdkInited = true;
        }
        if (hxModel.isDebugMode()) {
            Log.d(TAG, "chat SDK initialised, stored user: " + getHXId());
        }
        return true;
    }

    protected abstract DefaultHXSDKModel createModel(Context context);

    /**
     * True while a user is logged in to the chat.
     */
    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public String getHXId() {
        return hxModel == null ? null : hxModel.getHXId();
    }

    public void setHXId(String hxId) {
        if (hxModel != null && hxId != null) {
            hxModel.saveHXId(hxId);
        }
    }

    public String getPassword() {
        return hxModel == null ? null : hxModel.getPwd();
    }

    public void setPassword(String password) {
        if (hxModel != null) {
            hxModel.savePassword(password);
        }
    }

    /**
     * Logs out of the chat and forgets the password; the user name is kept for the next login.
     */
    public void logout(final EMCallBack callback) {
        setPassword(null);
        EMChatManager.getInstance().logout(callback);
    }
}
