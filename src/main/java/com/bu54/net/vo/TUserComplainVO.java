/*
 * Collects one complaint through setters only, linking an order to both the student's and the
 * teacher's user ids.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Complaint about the hours of a course card.
 */
public class TUserComplainVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;
	private String student_user_id;
	private String teacher_user_id;
	private String contents;
	/**
	 * Hours are passed as text, so a value such as "2" is not parsed or checked here.
	 */
	private String hours;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setStudent_user_id(String student_user_id) {
		this.student_user_id = student_user_id;
	}

	public void setTeacher_user_id(String teacher_user_id) {
		this.teacher_user_id = teacher_user_id;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}
}
