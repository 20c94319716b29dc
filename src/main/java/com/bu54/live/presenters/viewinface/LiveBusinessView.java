/*
 * Callbacks through which live-room logic hands results back to the screen. They cover coin
 * balance, gifts, barrage, following a teacher, room info, real and virtual member lists, manager
 * and silence changes, GL and web view switching, and teaching tests. Most results carry a success
 * flag beside their payload. Extending MvpView means implementers also provide the progress-dialog
 * show and dismiss methods.
 */
package com.bu54.live.presenters.viewinface;

import com.bu54.live.model.MemberInfo;
import com.bu54.net.vo.LivePresentVO;
import com.bu54.net.vo.LiveQuestionResponseVo;
import com.bu54.net.vo.LiveQuestionResultVo;
import com.bu54.net.vo.LiveQuestionTypeVo;
import com.bu54.net.vo.TeacherLiveInfoVO;
import com.bu54.net.vo.TeacherProfileVO;

import java.util.ArrayList;

public interface LiveBusinessView extends MvpView {


    /**
     * 返回用户币的总数
     */
    void getXuedouAmountResult(String result);

    /**
     * 发送礼物结果返回
     */
    void sendGiftResult(boolean success, LivePresentVO livePresentVO);

    /**
     * 接收礼物
     */
    void reciveGift(String type, String msg);

    /**
     * 获取单个用户信息
     */
    void userInfo(TeacherProfileVO teacherProfileVO);

    /**
     * 展示弹幕
     */
    void reciveBarrag(String userId, String msg);

    /**
     * 关注老师结果
     */
    void followTeacher(boolean success);

    /**
     * 获取老师直播间信息
     */
    void getTeacherLiveInfoResult(boolean success, TeacherLiveInfoVO teacherLiveInfoVO);

    /**
     * 获取房间的真实用户
     */
    void getRealMembers(boolean success, ArrayList<MemberInfo> memberInfos);

    /**
     * 获取虚拟成员
     */
    void getVirtualMembers(boolean success, ArrayList<MemberInfo> memberInfos);

    /**
     * 根据条件增加虚拟用户
     */
    void addVirtualMembers(boolean success, ArrayList<MemberInfo> memberInfos, int size);

    /**
     * Delivers the room's manager list; unlike most neighbouring results it has no success flag.
     */
    void getManagerListResult(ArrayList<MemberInfo> memberInfos);

    /**
     * Delivers the silenced-member list, likewise without a success flag.
     */
    void getSilenceListResult(ArrayList<MemberInfo> memberInfos);

    /**
     * Reports one member's manager and silence status, with a success flag.
     */
    void getManagerAndSilenceResult(boolean success, MemberInfo memberInfo);

    /**
     * Result of giving manager rights to the member with this identifier.
     */
    void setManagerResult(boolean success, String identifier);

    /**
     * Result of silencing a member; isShow is passed along with the identifier.
     */
    void setSilenceResult(boolean success, String identifier, boolean isShow);

    /**
     * Result of lifting a member's silence, with the same identifier and isShow pair as
     * setSilenceResult.
     */
    void cancelSilenceResult(boolean success, String identifier, boolean isShow);

    /**
     * Result of removing manager rights from the member with this identifier.
     */
    void cancelManagerResult(boolean success, String identifier);


    /**
     * 隐藏或显示gl
     */
    void setGLViewVisibility(boolean visibility);


    /**
     * 背景动画完成切换ui
     */
    void closeLiveWebView();

    /**
     * 背景动画开始切换ui
     */
    void openLiveWebView(boolean result);

    /**
     * 添加群内自定义文字
     */
    void addText(String type, String nickName, String text);

    /**
     * 学豆教学测试问题答案回传结果
     */
    void askTeachingTest(boolean success, LiveQuestionResultVo result);

    /**
     * 开始教学测试
     */
    void getTeachingTest(LiveQuestionTypeVo result);

    /**
     * 接收学豆教学答案,接收成员
     */
    void reciveTeachingTestQueation(LiveQuestionResultVo result);

    /**
     * 接收教学测试开始与结束
     */
    void reciveTeachingTest(LiveQuestionTypeVo result);

    /**
     * 获取学豆教学测试答案,老师方接口
     */
    void getTeachingTestQuestion(ArrayList<LiveQuestionResponseVo> responseVos);

    /**
     * 切换ppt与老师视频
     */
    void switchCourseware();

}
