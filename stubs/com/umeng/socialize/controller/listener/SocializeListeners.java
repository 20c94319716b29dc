// Stand-in for the Umeng share SDK's SocializeListeners (share service; plain stand-in: posts nothing, every share
// answers cancelled): the share result and share board listeners.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {

        void onStart();

        /** eCode 200: shared; 40000: cancelled by the user; other codes: failed. */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }

    public interface UMShareBoardListener {

        void onShow();

        void onDismiss();
    }
}
