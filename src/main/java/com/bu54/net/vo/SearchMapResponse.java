/*
 * Read-only result row: ten string fields with getters only, and nothing parsed or derived.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One teacher found near a point of the map.
 */
public class SearchMapResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String nickname;
	private String teacher_alias;
	private String gender;
	private String avatar;
	/**
	 * The score is text too; no scale is fixed here.
	 */
	private String avg_score;
	private String grade;
	private String subject;
	/**
	 * Coordinates come back as strings, although SearchMapRequest sends doubles, so map code must
	 * parse them and cope with null.
	 */
	private String lat;
	private String lon;

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTeacher_alias() {
		return teacher_alias;
	}

	public String getGender() {
		return gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public String getGrade() {
		return grade;
	}

	public String getSubject() {
		return subject;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
