/*
 * Describes one course session with start time, room, play id, title and status, plus two "0"/"1"
 * flags stored as strings. status and status_str are set independently, so nothing here keeps the
 * number and its text in step.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class DistrCourseDetailsVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String start_time;
	private String room_id;
	private String is_follow;//老师是否关注了学生 0未关注 1关注
	/**
	 * Compare with "1" as text; a null flag matches neither value.
	 */
	private String is_playback;//0无回放 1是有回放
	private String title;
	private String status_str;
	private String play_id;
	/**
	 * Boxed Integer, so an unset status stays null rather than 0.
	 */
	private Integer status;

	/**
	 * Returns the fixed serialVersionUID, 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public String getIs_playback() {
		return is_playback;
	}

	public String getPlay_id() {
		return play_id;
	}

	public String getRoom_id() {
		return room_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public Integer getStatus() {
		return status;
	}

	public String getStatus_str() {
		return status_str;
	}

	public String getTitle() {
		return title;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public void setIs_playback(String is_playback) {
		this.is_playback = is_playback;
	}

	public void setPlay_id(String play_id) {
		this.play_id = play_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
