package com.bu54.live.presenters.viewinface;

import com.bu54.net.vo.LiveEndResponseVO;

/**
 * 进、退房间接口
 */
public interface EnterQuiteRoomView extends MvpView {
    /**
     * 进群成功
     */
    void enterRoomComplete();

    /**
     * 进群失败
     *
     * @param module 失败的模块
     * @param errno  错误码
     * @param errMsg 错误信息
     */
    void enterRoomError(int module, int errno, String errMsg);

    /**
     * 已有新成员加入房间
     *
     * @param userIdArray 新成员id列表
     */
    void alreadyInLive(String[] userIdArray);

    /**
     * 有成员退出房间
     *
     * @param userIdArray  退出群成员id列表
     */
    void memberQuiteLive(String[] userIdArray);

    /**
     * 有新成员加入房间
     *
     * @param userIdArray 新成员id列表
     */
    void memberJoinLive(String[] userIdArray);

    /**
     * 房间连接断开
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onRoomDisconnect(int errCode, String errMsg);


    /**
     * 退出房间成功
     */
    void quiteRoomComplete();

    /**
     * 退出房间失败
     *
     * @param module 失败的模块
     * @param errno  错误码
     * @param errMsg 错误信息
     */
    void quiteRoomError(int module, int errno, String errMsg);

    /**
     * 结束直播后，对应回调
     */
    void catchLiveDetailOnEnding(LiveEndResponseVO detail);





}
