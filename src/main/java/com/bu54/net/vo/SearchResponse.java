/*
 * Read-only search hit: every field, even distance, score and comment count, is a string exposed
 * by a getter only, so readers parse what they need.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One teacher of a search result.
 */
public class SearchResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String nickname;
	private String gender;
	private String avatar_new;
	private String newLevel;
	private String gradeGroupSubject;
	private String service_type;
	/**
	 * No unit or number format is fixed here; null must be handled before parsing.
	 */
	private String distance;
	private String avg_score;
	private String comments;
	private String tech_range_id;
	private String famous_tag;
	/**
	 * grade and subject sit beside gradeGroupSubject as separate fields; nothing keeps them in
	 * step.
	 */
	private String grade;
	private String subject;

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

	public String getNewLevel() {
		return newLevel;
	}

	public String getGradeGroupSubject() {
		return gradeGroupSubject;
	}

	public String getService_type() {
		return service_type;
	}

	public String getDistance() {
		return distance;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public String getComments() {
		return comments;
	}

	public String getTech_range_id() {
		return tech_range_id;
	}

	public String getFamous_tag() {
		return famous_tag;
	}

	public String getGrade() {
		return grade;
	}

	public String getSubject() {
		return subject;
	}
}
