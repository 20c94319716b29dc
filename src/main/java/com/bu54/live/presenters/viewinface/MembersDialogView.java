/*
 * Single callback that hands a member list to a dialog view.
 */
package com.bu54.live.presenters.viewinface;

import com.bu54.live.model.MemberInfo;

import java.util.ArrayList;

public interface MembersDialogView extends MvpView {
    void showMembersList(ArrayList<MemberInfo> memberInfos);
}
