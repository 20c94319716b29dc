/*
 * Holds one achievement picture read through getters; the id is a boxed Integer, so it can be
 * null.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One picture of a teacher's achievements.
 */
public class TeachAchieveImgSVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String title;
	private String url_new;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl_new() {
		return url_new;
	}
}
