/*
 * Mutable record of one room member: user id, name, avatar, bjid, gender, role and three flags (on
 * video chat, manager, silenced). String fields start as "" rather than null, so callers can use
 * them before any setter runs. role starts at 1 and the flags start false. No setter validates its
 * input.
 */
package com.bu54.live.model;

public class MemberInfo {
  private String userId = "";
  private String userName = "";
  private String avatar = "";
  private String bjid = "";
  private String gender = "";
  /**
   * Stored as any int; nothing here checks its range.
   */
  private int role = 1;
  private boolean onVideoChat = false;
  private boolean manager = false;//是否是管理员
  private boolean silence = false;//禁言

  public boolean isSilence() {
    return silence;
  }

  public void setIsSilence(boolean silence) {
    this.silence = silence;
  }

  public boolean isOnVideoChat() {
    return onVideoChat;
  }

  public void setIsOnVideoChat(boolean onVideoChat) {
    this.onVideoChat = onVideoChat;
  }

  public String getAvatar() {
    return avatar;
  }

  public String getBjid() {
    return bjid;
  }

  public String getGender() {
    return gender;
  }

  public int getRole() {
    return role;
  }

  public String getUserId() {
    return userId;
  }

  public String getUserName() {
    return userName;
  }

  public boolean isManager() {
    return manager;
  }

  public void setIsManager(boolean manager) {
    this.manager = manager;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setBjid(String bjid) {
    this.bjid = bjid;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setRole(int role) {
    this.role = role;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setUserName(String userName) {
    this.userName = userName;

  }
}
