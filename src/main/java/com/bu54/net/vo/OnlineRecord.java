package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * One online consultation record: the question, its answer and the teacher who took it.
 */
public class OnlineRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer recordId;
	private String teacherId; // null or "null" while no teacher has taken it
	private String teacher_nick_name;
	private UserInfo teacher;
	private Answer answer;
	private Date applyTime;

	public Integer getRecordId() {
		return recordId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacher_nick_name() {
		return teacher_nick_name;
	}

	public UserInfo getTeacher() {
		return teacher;
	}

	public Answer getAnswer() {
		return answer;
	}

	public Date getApplyTime() {
		return applyTime;
	}
}
