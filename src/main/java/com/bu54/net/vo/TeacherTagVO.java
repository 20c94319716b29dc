package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One teacher tag of the meta data.
 */
public class TeacherTagVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String tag_name;

	public String getId() {
		return id;
	}

	public String getTag_name() {
		return tag_name;
	}
}
