/*
 * Tracks which user's video goes to which of four slots on the live screen, with slot 0 as the big
 * one and 1 to 3 as the small ones. It also holds the rotation and display flags the screen sets.
 * showVideo places a user in a slot when called from setLocalHasVideo or setRemoteHasVideo, and
 * closeMemberVideoView and onDestroy clear slots. Static fields hold floating-window sizes
 * computed once from the display, and the constructor announces a ready surface by broadcast.
 */
package com.bu54.live.avcontrollers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.bu54.live.model.CurLiveInfo;

/**
 * The AV layer on the live screen: a big slot (index 0) and small slots for interacting
 * members. It keeps which user shows in which slot and the layer state; it draws nothing.
 */
public class AVUIControl {
    private static final int MAX_VIEW_COUNT = 4;

    /** Size and offsets of the small floating window, measured on the portrait screen width. */
    public static int glWidth;
    public static int glHeight;
    public static int leftM;
    public static int topM;
    /** Top margin of the player's "show windows" button. */
    public static int player_topM;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The shorter side is used so the sizes are the same in either orientation. For example,
        // width 1080 gives glWidth 360, glHeight 270 and both margins 30.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        glWidth = width * 120 / 360;
        glHeight = glWidth * 3 / 4;
        leftM = width * 10 / 360;
        topM = width * 10 / 360;
        // The button margin sits below the status and title bars. For example, a 72px status bar
        // at density 3 with the 30px margin gives 72 + 132 + 30 = 234.
        player_topM = getTitleBarHeight() + topM;
    }

    private final Context context;
    private View rootView;
    private final GLVideoView[] views = new GLVideoView[MAX_VIEW_COUNT];
    private boolean mIsLocalHasVideo = false;
    private String selfIdentifier;
    private int rotation = 0;
    private boolean bigGlView = true;
    private boolean glViewShown = true;
    private boolean paused = false;

    public AVUIControl(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            // Every slot exists from the start, so lookups never see a null slot.
            views[i] = new GLVideoView(i);
        }
        // The render surface is ready as soon as the layer exists; the live screen opens the
        // host's camera on this.
        context.sendBroadcast(new Intent("com.bu54.live.ACTION_SURFACE_CREATED"));
    }

    /** Height of the status bar and the live screen's title bar above the video windows. */
    public static int getTitleBarHeight() {
        Resources res = Resources.getSystem();
        int statusBar = 0;
        // The status bar height comes from the platform's dimension resource. If it is not found,
        // only the 44dp bar is counted (132px at density 3).
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBar = res.getDimensionPixelSize(id);
        }
        return statusBar + (int) (44 * res.getDisplayMetrics().density);
    }

    public int getViewIndexById(String identifier, int videoSrcType) {
        // Returns the slot showing this user with this source type, or -1 for a null id or no
        // match. The same user can occupy two slots with different source types.
        if (identifier == null) {
            return -1;
        }
        for (int i = 0; i < MAX_VIEW_COUNT; i++) {
            GLVideoView view = views[i];
            if (identifier.equals(view.getIdentifier()) && view.getVideoSrcType() == videoSrcType) {
                return i;
            }
        }
        return -1;
    }

    public GLVideoView getViewByIndex(int index) {
        // Out-of-range indexes give null rather than an exception.
        if (index < 0 || index >= MAX_VIEW_COUNT) {
            return null;
        }
        return views[index];
    }

    /** The first empty small slot, or -1 when all are used. */
    public int getIdleViewIndex(int videoSrcType) {
        // Starts at 1, so the big slot is never offered here.
        for (int i = 1; i < MAX_VIEW_COUNT; i++) {
            if (views[i].isIdle()) {
                return i;
            }
        }
        return -1;
    }

    public boolean ismIsLocalHasVideo() {
        return mIsLocalHasVideo;
    }

    public void setSelfId(String identifier) {
        selfIdentifier = identifier;
    }

    public void setLocalHasVideo(boolean isLocalHasVideo, boolean forceToBigView, String identifier) {
        mIsLocalHasVideo = isLocalHasVideo;
        if (isLocalHasVideo) {
            // Local video is placed with source type 1.
            showVideo(identifier, 1, forceToBigView);
        } else {
            closeMemberVideoView(identifier);
        }
    }

    public void setRemoteHasVideo(String identifier, int videoSrcType, boolean isRemoteHasVideo,
                                  boolean forceToBigView, boolean isPlaying) {
        if (isRemoteHasVideo) {
            showVideo(identifier, videoSrcType, forceToBigView);
        } else {
            closeMemberVideoView(identifier);
        }
    }

    public void setSmallVideoViewLayout(boolean isRemoteHasVideo, String identifier, int videoSrcType) {
        setRemoteHasVideo(identifier, videoSrcType, isRemoteHasVideo, false, true);
    }

    /** The host goes to the big slot; anyone else to the first free small slot. */
    private void showVideo(String identifier, int videoSrcType, boolean forceToBigView) {
        // A user already shown with this source type is not placed twice.
        if (identifier == null || getViewIndexById(identifier, videoSrcType) >= 0) {
            return;
        }
        int index;
        // The big slot is used when forced or for the room's host, but only if it is free.
        // Otherwise the first free small slot is taken, and with none free the video is not shown.
        if ((forceToBigView || identifier.equals(CurLiveInfo.getHostID())) && views[0].isIdle()) {
            index = 0;
        } else {
            index = getIdleViewIndex(videoSrcType);
        }
        if (index < 0) {
            return;
        }
        views[index].setRender(identifier, videoSrcType);
        // New slots get the current rotation so they match the ones already showing.
        views[index].setRotation(rotation);
    }

    public void closeMemberVideoView(String identifier) {
        if (identifier == null) {
            return;
        }
        // Clears every slot of this user regardless of source type.
        for (GLVideoView view : views) {
            if (identifier.equals(view.getIdentifier())) {
                view.clearRender();
            }
        }
        // Closing the local user's own video also resets the local-video flag.
        if (identifier.equals(selfIdentifier)) {
            mIsLocalHasVideo = false;
        }
    }

    public void setMirror(boolean isMirror, String identifier) {
        for (GLVideoView view : views) {
            if (identifier != null && identifier.equals(view.getIdentifier())) {
                view.setMirror(isMirror);
            }
        }
    }

    public void setRotation(int rotation) {
        // Stored so that slots filled later by showVideo get the same rotation.
        this.rotation = rotation;
        for (GLVideoView view : views) {
            view.setRotation(rotation);
        }
    }

    public void setBigGlView() {
        bigGlView = true;
        views[0].setBig(true);
    }

    public void setSmallGlView() {
        bigGlView = false;
        views[0].setBig(false);
    }

    public void startShowGLViewAnimation() {
        glViewShown = true;
    }

    public void startHideGLViewAnimation() {
        glViewShown = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onDestroy() {
        // Every slot is cleared and the local flag reset before the root view reference is
        // dropped.
        for (GLVideoView view : views) {
            view.clearRender();
        }
        mIsLocalHasVideo = false;
        rootView = null;
    }
}
