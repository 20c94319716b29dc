/*
 * Holds one listed student as text fields with getters only; user_id and current_grade are Strings
 * too, so numeric comparison needs parsing first.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One student of a teacher's student list.
 */
public class StudentProfileVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String nickname;
	private String gender;
	private String avatar_new;
	/**
	 * A String here, while StudentProfileSVO keeps the grade as an Integer.
	 */
	private String current_grade;
	private String geo_hash;

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public String getCurrent_grade() {
		return current_grade;
	}

	public String getGeo_hash() {
		return geo_hash;
	}
}
