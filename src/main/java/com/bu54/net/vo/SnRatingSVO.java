/*
 * Holds one rating in both directions. The sub-scores, status, ref_rater, the user ids, item,
 * from_id and version_new have setters only; SN_rid, create_dt_format, c_name, nickname,
 * teacher_alias, avatar_new and source_path_new have getters only; avg_score and msg_content have
 * both. No value is computed or checked.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One rating: scores (out of 10), text, rater and rated person.
 */
public class SnRatingSVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Read-only id; no setter exists, so a caller building a rating cannot assign it.
	 */
	private String SN_rid;
	/**
	 * avg_score is never derived from the three sub-scores: setting them to 8, 9 and 10 leaves
	 * avg_score unchanged until setAvg_score is called.
	 */
	private String avg_score;
	private String service_score;
	private String exterior_score;
	private String lecture_score;
	private String msg_content;
	private String status;
	private String ref_rater; // id of the rated person
	/**
	 * Author and updater ids are set separately; nothing fills one from the other.
	 */
	private String create_user_id;
	private String update_user_id;
	private String item;
	private String from_id;
	private String version_new;
	/**
	 * Already formatted text with a getter only; no raw date field is kept here.
	 */
	private String create_dt_format;
	private String c_name;
	private String nickname;
	private String teacher_alias;
	private String avatar_new;
	private String source_path_new;

	public String getSN_rid() {
		return SN_rid;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	public void setService_score(String service_score) {
		this.service_score = service_score;
	}

	public void setExterior_score(String exterior_score) {
		this.exterior_score = exterior_score;
	}

	public void setLecture_score(String lecture_score) {
		this.lecture_score = lecture_score;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setRef_rater(String ref_rater) {
		this.ref_rater = ref_rater;
	}

	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public void setUpdate_user_id(String update_user_id) {
		this.update_user_id = update_user_id;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setVersion_new(String version_new) {
		this.version_new = version_new;
	}

	public String getCreate_dt_format() {
		return create_dt_format;
	}

	public String getC_name() {
		return c_name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTeacher_alias() {
		return teacher_alias;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public String getSource_path_new() {
		return source_path_new;
	}
}
