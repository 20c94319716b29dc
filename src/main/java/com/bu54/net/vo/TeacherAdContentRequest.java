/*
 * Carries a user id and introduction text through setters only, with no getters to read them back.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request that saves a teacher's introduction.
 */
public class TeacherAdContentRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String adContent;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}
}
