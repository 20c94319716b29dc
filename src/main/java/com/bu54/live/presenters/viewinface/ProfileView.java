/*
 * Profile callbacks: a batch with result code, or one profile; not an MvpView.
 */
package com.bu54.live.presenters.viewinface;

import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 获取用户信息回调
 */
public interface ProfileView {
    void updateUserInfo(int code, List<TIMUserProfile> timUserProfiles);

    void updateProfileInfo(TIMUserProfile timUserProfile);

}
