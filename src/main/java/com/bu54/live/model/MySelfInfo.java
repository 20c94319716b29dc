/*
 * Single shared record of the logged-in account: identifier, status, the userSig used for Tencent
 * Cloud auth, nickname, avatar, own room number and manager and silence flags. The instance is
 * created eagerly and returned by getInstance, so every caller sees the same object. clearCache
 * wipes the whole login, while resetData resets only the room and role state and keeps id,
 * userSig, nickname and avatar.
 */
package com.bu54.live.model;

import java.io.Serializable;

/**
 * 当前登录的帐号信息
 */
public class MySelfInfo implements Serializable {
  private String id; //自己的identifier 对应登录的id
  private int idStatus; //此account的状态
  private String userSig; //腾讯云用于鉴权的userSig
  private String nickName; //用户昵称
  private String avatar; //用户头像的url
  /**
   * -1 means no room has been created; both clearCache and resetData restore this value.
   */
  private long myRoomNum = -1; //已经创建的直播房间号，若没有则为-1
  private boolean manager = false;//是否是管理员
  private boolean silence = false;//禁言
  private final static String TAG = "MySelfInfo";
  private boolean liveAnimator;

  private static MySelfInfo instance = new MySelfInfo();

  public static MySelfInfo getInstance() {
    return instance;
  }
  
  /**
   * Used on logout; it does not touch liveAnimator.
   */
  public void clearCache() {
    this.id = null;
    this.userSig = null;
    this.nickName = null;
    this.avatar = null;
    this.myRoomNum = -1;
    this.idStatus = 0;
    this.manager = false;
    this.silence = false;
  }

  public String getAvatar() {
    return avatar;
  }

  public String getId() {
    return id;
  }

  public int getIdStatus() {
    return idStatus;
  }

  public long getMyRoomNum() {
    return myRoomNum;
  }

  public String getNickName() {
    return nickName;
  }

  public String getUserSig() {
    return userSig;
  }

  public boolean isManager() {
    return manager;
  }

  public boolean isSilence() {
    return silence;
  }

  public boolean isbLiveAnimator() {
    return liveAnimator;
  }

  /**
   * Keeps identity and credentials, so the user stays logged in but has no room, status or flags.
   */
  public void resetData() {
    myRoomNum = -1;
    idStatus = 0;
    manager = false;
    silence = false;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIdStatus(int idStatus) {
    this.idStatus = idStatus;
  }

  public void setIsManager(boolean manager) {
    this.manager = manager;
  }

  public void setIsSilence(boolean silence) {
    this.silence = silence;
  }

  public void setMyRoomNum(long myRoomNum) {
    this.myRoomNum = myRoomNum;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void setUserSig(String userSig) {
    this.userSig = userSig;
  }

  @Override
  public String toString() {
    // The output includes userSig alongside the profile fields.
    return "id:" + id + "|userSig:" + userSig + "|nickName:" + nickName + "|avatar:" + avatar;
  }
}
