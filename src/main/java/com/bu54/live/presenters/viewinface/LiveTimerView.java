package com.bu54.live.presenters.viewinface;

/**
 * 定时器相关。
 */
public interface LiveTimerView extends MvpView {

    /**
     * 循环轮询开始直播时间
     */
    void timerWaitScheduleUpdate(long timerWaitSeconds);


    /**
     * 循环轮询直播开始前时间
     */
    void timerReadyScheduleUpdate(long timerReadySeconds);


    /**
     * 循环轮询直播时间
     */
    void timerRecordScheduleUpdate(long timerRecord);


    /**
     * 循环轮询开始前超时，直播自动结束
     */
    void timerWaitOver();


    /**
     * 直播开始前的倒计时结束
     */
    void timerReadyOver();

    /**
     * 直播免费体验结束，弹出付费的dialog
     */
    void timerMemberTasteOver(long timerMemberTasteSeconds);


    /**
     * 直播免费体验的轮询
     */
    void timerMemberTasteScheduleUpdate(long timerMemberTasteSeconds);

    /**
     * 心跳循环
     */
    void timerHeartBeatSchedule();


    /**
     * 教学测试停止
     */
    void teachingTestOver();


}
