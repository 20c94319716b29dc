// Stand-in for Tencent TIM's TIMFriendshipManager (an IM server: small working replacement).
// Profiles are kept in memory, keyed by identifier; the logged-in user edits their own.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    /**
     * Profiles live only in this process's memory in this stub and are lost when it ends, unlike
     * TIM, which keeps them on its server.
     */
    private final Map<String, TIMUserProfile> profiles = new HashMap<String, TIMUserProfile>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void setNickName(String nickName, TIMCallBack callBack) {
        update(nickName, null, callBack);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        update(null, faceUrl, callBack);
    }

    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> callBack) {
        final String self = TIMManager.getInstance().getLoginUser();
        if (self.length() == 0) {
            notLoggedIn(callBack);
            return;
        }
        final TIMUserProfile profile = profileOf(self);
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(profile);
                }
            }
        });
    }

    /** Profiles of the given users, in order; a user never seen has only an identifier. */
    public void getUsersProfile(List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        if (TIMManager.getInstance().getLoginUser().length() == 0) {
            notLoggedIn(callBack);
            return;
        }
        final List<TIMUserProfile> result = new ArrayList<TIMUserProfile>();
        for (String id : identifiers) {
            result.add(profileOf(id));
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }
        });
    }

    private synchronized TIMUserProfile profileOf(String id) {
        TIMUserProfile profile = profiles.get(id);
        // An identifier with no saved profile gets a fresh one with an empty nickname and face
        // URL, with no server lookup as TIM would make.
        return profile != null ? profile : new TIMUserProfile(id, "", "");
    }

    private void update(String nickName, String faceUrl, final TIMCallBack callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.length() == 0) {
            TIMManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                    }
                }
            });
            return;
        }
        synchronized (this) {
            TIMUserProfile old = profileOf(self);
            profiles.put(self, new TIMUserProfile(self,
                    nickName != null ? nickName : old.getNickName(),
                    faceUrl != null ? faceUrl : old.getFaceUrl()));
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    private static void notLoggedIn(final TIMValueCallBack<?> callBack) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            }
        });
    }
}
