// Stand-in for the Umeng share SDK's UMSocialService (share service; plain stand-in: posts nothing, every share answers
// cancelled): keeps the share text, the contents per platform and the board listener; postShare posts nothing and tells
// the listener the user cancelled (code 40000) on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    /** onComplete code of a share the user cancelled. */
    public static final int CODE_CANCELLED = 40000;

    private final SocializeEntity entity;
    private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();
    private String shareContent;
    private SocializeListeners.UMShareBoardListener shareBoardListener;

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareBoardListener(SocializeListeners.UMShareBoardListener listener) {
        this.shareBoardListener = listener;
        getConfig().registerListener(listener);
    }

    /**
     * Sets the content of one platform; it replaces the earlier content of the same kind.
     */
    public void setShareMedia(BaseShareContent content) {
        for (int i = 0; i < shareMedia.size(); i++) {
            if (shareMedia.get(i).getClass() == content.getClass()) {
                shareMedia.set(i, content);
                return;
            }
        }
        shareMedia.add(content);
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, CODE_CANCELLED, entity);
            }
        });
    }
}
