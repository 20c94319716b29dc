/*
 * Serializable record of one chat conversation entry for a student: who sent it, the latest
 * message with its type and time, and the push identifiers. The getters and setters only read and
 * write the fields.
 */
package com.bu54.net.vo;

import java.io.Serializable;

//学员环信消息VO
public class StudentMsgVO implements Serializable {

    /**
     * Fixed number, so field changes keep serialized forms readable; changing it breaks reading
     * older ones.
     */
    private static final long serialVersionUID = -7916538543998250703L;

    /**
     * The string fields are public, so callers can assign them directly without the setters; only
     * dateTime has to go through its accessor.
     */
    public String nickname;// 昵称
    public String user_id;// 学员ID
    public String avatar;// 头像
    /**
     * A primitive long, so an entry whose time was never set reads 0, not null; no unit is fixed
     * here.
     */
    private long dateTime;// 时间
    public String msgType;
    public String msg;// 最后一校回复内容
    public String pushuserid;// 推送用户ID
    public String pushchannelid;// 推送通道ID

    public String getAvatar() {
        return avatar;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPushchannelid() {
        return pushchannelid;
    }

    public String getPushuserid() {
        return pushuserid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPushchannelid(String pushchannelid) {
        this.pushchannelid = pushchannelid;
    }

    public void setPushuserid(String pushuserid) {
        this.pushuserid = pushuserid;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
