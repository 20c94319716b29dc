/*
 * Serializable request describing one user entering a live room: name, number, room id, type and
 * avatar address. All five are strings, so user_type carries "1", "2" or "0" as text per its
 * comment, and nothing here checks it. No serialVersionUID is declared, so the runtime derives one
 * from the class shape, and any field change alters it.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class BJYLiveRoomRequestVO implements Serializable {
	/**
	 * 用户名称
	 */
	private String user_name;
	/**
	 * 用户id
	 */
	private String user_number;
	/**
	 * 直播间
	 */
	private String room_id;
	/**
	 * 用户类型 1：教师 ，2 助教, 0：学生
	 */
	private String user_type;
	/**
	 * 用户头像地址
	 */
	private String user_avatar;
	public String getRoom_id() {
		return room_id;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_number() {
		return user_number;
	}
	/**
	 * Returns the type as text, or null if it was never set.
	 */
	public String getUser_type() {
		return user_type;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public void setUser_number(String user_number) {
		this.user_number = user_number;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
}
