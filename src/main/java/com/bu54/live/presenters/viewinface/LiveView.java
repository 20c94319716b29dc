/*
 * Callbacks for the live room's video and member flow: joins and quits, stream push start and
 * stop, interaction requests and invitations, screenshots, and chat or barrage text.
 * requestInteraction is the one method that returns a value, a boolean answer to the interaction
 * event.
 */
package com.bu54.live.presenters.viewinface;

import android.graphics.Bitmap;

import com.bu54.live.model.MemberInfo;
import com.tencent.TIMElem;
import com.tencent.av.TIMAvManager;

public interface LiveView extends MvpView {

    /**
     * 有成员退出房间
     *
     * @param type 退出的类型
     */
    void memberQuit(String nickName, String type);

    /**
     * 房间成员刷新
     */
    void refreshUI(String userId);

    /**
     * 退出直播间操作结果
     */
    void readyToQuit(boolean success);

    /**
     * 关闭本地视频并刷新清除掉界面上的视频播放
     *
     * @param closeVideo 关闭本地视频
     */
    void showVideoView(boolean closeVideo, String userId);

    /**
     * 推流成功
     */
    void pushStreamSucc(TIMAvManager.StreamRes streamRes);

    /**
     * 结束推流
     */
    void stopStreamSucc();

    /**
     * 成员加入房间
     *
     * @param memberInfo 新成员信息
     */
    void memberJoin(MemberInfo memberInfo);

    /**
     * 更新互动状态，关闭请求互动举手界面
     */
    void cancelRequestInteractView();


    /**
     * 处理互动事件回应
     */
    boolean requestInteraction(String identifier);

    /**
     * Closes the invitation UI tied to this member identifier.
     */
    void cancelInviteView(String identifier);

    /**
     * Closes the member UI tied to this identifier.
     */
    void cancelMemberView(String identifier);

    /**
     * Shows the dialog for a member's interaction request.
     */
    void showMemberInteractionReqDialog();

    void hideInviteDialog();

    /**
     * Receives a captured screen frame as a Bitmap.
     */
    void onScreenShot(Bitmap bitmap);

    /**
     * 刷新弹幕
     */
    void refreshText(String identifier, String nickName, String text);

    /**
     * 处理即时通信的消息
     */
    void handBusinessMsg(TIMElem elem, MemberInfo memberInfo);


    /**
     * 显示弹幕
     */
    void displayBarrage(String identifier, String nickName, String text);

    /**
     * Refreshes the thumbs-up display; no count is passed.
     */
    void refreshThumbUp();

}
