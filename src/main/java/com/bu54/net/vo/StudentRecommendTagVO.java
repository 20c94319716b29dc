package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One recommend tag; type tells whether it is a "teacher" or a student tag.
 */
public class StudentRecommendTagVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tag_name;
	private String type;

	public String getTag_name() {
		return tag_name;
	}

	public String getType() {
		return type;
	}
}
