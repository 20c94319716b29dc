/*
 * Holds one experience entry with getters and setters for id, type and content, while user_id can
 * only be set.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One experience entry of a teacher; type tells its kind.
 */
public class TeacherExperienceVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

    /**
     * Content has both accessors, so it can be read and changed at any time after construction.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
