/*
 * Integer codes for event types sent through an event bus, usually as the state of an
 * EventMessage. Subscribers compare against these values, so each code from 1 to 12 is distinct
 * and must stay so.
 */
package com.bu54.event;

/**
 * eventbus 事件类型常量
 *
 */
public class EventConstant {

    public static final int EVENT_LANDSCAPE = 1;//横屏
    public static final int EVENT_PORTRAIT = 2;//竖屏
    public static final int EVENT_NET_CHANGE = 3;//网络改变
    public static final int EVENT_FOLLOW = 4;//关注
    public static final int EVENT_MSG_BOTTOM = 5;//消息列表移到底部
    public static final int EVENT_GETORDERDETAIL_FINISH = 6;//获取订单详情结束
    public static final int EVENT_VIDEO_EDIT = 7;//视频编辑
    public static final int EVENT_LIVE_INPUT = 8;//直播界面输入
    public static final int EVENT_TIYAN_SHOW = 9;
    public static final int EVENT_MSG_LOGIN = 10;//登录消息
    public static final int EVENT_UPDATA_CATEGORY = 11;//更新分类信息
    public static final int EVENT_SHOW_MESSAGE = 12;
}
