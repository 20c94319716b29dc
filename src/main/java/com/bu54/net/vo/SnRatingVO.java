/*
 * Holds one rating as text fields, each exposed only through a getter; with no setters, its values
 * cannot be changed through this class's own methods.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One rating a teacher received from a student.
 */
public class SnRatingVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String SN_rid;
	private String nickname;
	private String create_dt; // yyyy-MM-dd HH:mm:ss
	private String stu_nickname;
	private String stu_cname;
	private String msg_content;
	/**
	 * A String, not a number, so parse it before comparing or averaging scores.
	 */
	private String avg_score;

	public String getSN_rid() {
		return SN_rid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreate_dt() {
		return create_dt;
	}

	public String getStu_nickname() {
		return stu_nickname;
	}

	public String getStu_cname() {
		return stu_cname;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public String getAvg_score() {
		return avg_score;
	}
}
