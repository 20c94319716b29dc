/*
 * Read-only view of one praise: every field is a string with a getter, and no method assigns any
 * of them.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One praise (comment) left for a teacher.
 */
public class PraiseVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String praiseId;
	private String gender;
	private String avatar_new;
	private String nickName;
	/**
	 * Kept as one string; splitting it, and handling null or empty text, is left to the reader.
	 */
	private String praiseLabels; // comma separated
	private String praiseContent;
	private String praiseTime;
	private String levelName;

	public String getPraiseId() {
		return praiseId;
	}

	public String getGender() {
		return gender;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPraiseLabels() {
		return praiseLabels;
	}

	public String getPraiseContent() {
		return praiseContent;
	}

	public String getPraiseTime() {
		return praiseTime;
	}

	public String getLevelName() {
		return levelName;
	}
}
