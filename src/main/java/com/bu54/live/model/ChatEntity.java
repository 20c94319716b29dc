/*
 * Plain holder for one chat message: sender name and id, an int type and content kept as a
 * CharSequence so styled text survives. Each field is null or 0 until its setter runs.
 */
package com.bu54.live.model;

//一条消息记录
public class ChatEntity {
  private String senderName; //消息的名字
  private CharSequence context; //消息的内容
  private int type; // 消息类型标识
  private String sendId; //消息的identifier

  public CharSequence getContext() {
    return context;
  }

  public String getSendId() {
    return sendId;
  }

  public String getSenderName() {
    return senderName;
  }

  public int getType() {
    return type;
  }

  public void setContext(CharSequence context) {
    this.context = context;
  }

  public void setSendId(String sendId) {
    this.sendId = sendId;
  }

  public void setSenderName(String senderName) {
    this.senderName = senderName;
  }

  public void setType(int type) {
    this.type = type;
  }
}
