/*
 * Serializable bean carrying student, teacher, hours, order id and an ids string, all as Strings.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class MakeSureCourseCardVO implements Serializable {

	private static final long serialVersionUID = 2300351858876908175L;

	/**
	 * These three are public, so they can be written directly as well as through the setters.
	 * order_id and ids are reachable only through their accessors.
	 */
	public String student_id;
	public String teacher_id;
	public String hours;
	
	private String order_id;
	/**
	 * ids is one String, and nothing here splits or checks it.
	 */
	private String ids;
	public String getHours() {
		return hours;
	}
	public String getIds() {
		return ids;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getStudent_id() {
		return student_id;
	}
	public String getTeacher_id() {
		return teacher_id;
	}
	public void setHours(String hours) {
		this.hours = hours;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
	
	

	


	
}
