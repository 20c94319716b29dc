/*
 * Record of one gift sent in a live room: gift id, name, icon, count, and the sending user and
 * teacher ids and names. number starts at 1, so a gift whose count is never set counts as one; the
 * other fields stay null until set. getPresentImag and setPresentImag read and write the
 * presentImage field.
 */
package com.bu54.live.model;

//礼物
public class Present {
  private String presentId;//礼物id
  private String presentName;//礼物name
  private int number = 1;//刷数
  private String presentImage;//礼物icon
  private String userName; //send present user name
  private String avatar; //send present user avator
  private String teacherId;
  private String userId;
  private String teacherName;

  public String getAvatar() {
    return avatar;
  }

  public int getNumber() {
    return number;
  }

  public String getPresentId() {
    return presentId;
  }

  /**
   * Note the accessor spelling: it returns presentImage.
   */
  public String getPresentImag() {
    return presentImage;
  }

  public String getPresentName() {
    return presentName;
  }

  public String getTeacherId() {
    return teacherId;
  }

  public String getTeacherName() {
    return teacherName;
  }

  public String getUserId() {
    return userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public void setPresentId(String presentId) {
    this.presentId = presentId;
  }

  public void setPresentImag(String presentImag) {
    this.presentImage = presentImag;
  }

  public void setPresentName(String presentName) {
    this.presentName = presentName;
  }

  public void setTeacherId(String teacherId) {
    this.teacherId = teacherId;
  }

  public void setTeacherName(String teacherName) {
    this.teacherName = teacherName;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
