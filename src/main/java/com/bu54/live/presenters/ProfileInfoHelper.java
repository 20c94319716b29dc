package com.bu54.live.presenters;

import com.bu54.live.presenters.viewinface.ProfileView;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * Reads and sets IM profiles through TIM and hands them to the ProfileView.
 */
public class ProfileInfoHelper {
    private ProfileView mView;

    public ProfileInfoHelper(ProfileView view) {
        mView = view;
    }

    /** Reads the logged-in user's profile into updateProfileInfo. */
    public void getMyProfile() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                if (mView != null) {
                    mView.updateProfileInfo(profile);
                }
            }
        });
    }

    /** Reads the given users' profiles into updateUserInfo, with the count asked for. */
    public void getUsersInfo(final int count, List<String> users) {
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                if (mView != null) {
                    mView.updateUserInfo(count, profiles);
                }
            }
        });
    }

    /** Sets the nickname, then reads the profile back into the view. */
    public void setMyNickName(String nickName) {
        TIMFriendshipManager.getInstance().setNickName(nickName, refreshAfter);
    }

    /** Sets the avatar address, then reads the profile back into the view. */
    public void setMyAvator(String url) {
        TIMFriendshipManager.getInstance().setFaceUrl(url, refreshAfter);
    }

    private final TIMCallBack refreshAfter = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess() {
            getMyProfile();
        }
    };
}
