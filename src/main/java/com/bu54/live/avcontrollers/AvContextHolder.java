package com.bu54.live.avcontrollers;

import android.content.Context;

import com.tencent.av.sdk.AVContext;

/**
 * Holds the AV SDK context of the logged-in user: its configuration and whether it is started.
 */
public class AvContextHolder {
    private final Context context;
    private AVContext avContext;
    private int sdkAppId;
    private String accountType;
    private String identifier;
    private String userSig;
    private boolean inStartContext = false;
    private boolean inStopContext = false;

    public AvContextHolder(Context context) {
        this.context = context;
    }

    /** LoginManager passes the user's identifier and IM signature as the last two values. */
    public void setAVConfig(int sdkAppId, String accountType, String identifier, String userSig) {
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
        this.identifier = identifier;
        this.userSig = userSig;
    }

    /**
     * Builds the context once for the configured user; 0 means started (or already running),
     * -1 that no user is configured.
     */
    public int startContext() {
        if (avContext != null) {
            return 0;
        }
        if (identifier == null || identifier.length() == 0) {
            return -1;
        }
        inStartContext = true;
        avContext = new AVContext(context);
        inStartContext = false;
        return 0;
    }

    public void stopContext() {
        if (avContext == null) {
            return;
        }
        inStopContext = true;
        avContext = null;
        inStopContext = false;
    }

    public AVContext getAVContext() {
        return avContext;
    }

    public boolean hasAVContext() {
        return avContext != null;
    }

    public boolean isStartContext() {
        return avContext != null;
    }

    public boolean isInStartContext() {
        return inStartContext;
    }

    public boolean isInStopContext() {
        return inStopContext;
    }

    public String getSelfIdentifier() {
        return identifier;
    }
}
