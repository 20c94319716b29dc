/*
 * Summarizes a course with counts, title, status, id, end number and start time; the accessors
 * only read and write fields. The counts are boxed Integers and may be null when absent, while
 * end_num, c_id and course_status stay strings.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class DistrCourseVo implements Serializable {

	private Integer class_begins_num;

	/**
	 * The field name starts with a capital letter while its accessors are getInvalid_num and
	 * setInvalid_num, so code or serializers that go by field names see Invalid_num.
	 */
	private Integer Invalid_num;

	private Integer absent_class_num;

	private Integer total_num;

	private String title;

	private String course_status;
	
	private String c_id;
	
	private String end_num;
	
	private String start_time;

	public Integer getAbsent_class_num() {
		return absent_class_num;
	}

	public String getC_id() {
		return c_id;
	}

	public Integer getClass_begins_num() {
		return class_begins_num;
	}

	public String getCourse_status() {
		return course_status;
	}

	public String getEnd_num() {
		return end_num;
	}

	

	public Integer getInvalid_num() {
		return Invalid_num;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getTitle() {
		return title;
	}

	public Integer getTotal_num() {
		return total_num;
	}

	public void setAbsent_class_num(Integer absent_class_num) {
		this.absent_class_num = absent_class_num;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public void setClass_begins_num(Integer class_begins_num) {
		this.class_begins_num = class_begins_num;
	}

	public void setCourse_status(String course_status) {
		this.course_status = course_status;
	}

	public void setEnd_num(String end_num) {
		this.end_num = end_num;
	}

	
	public void setInvalid_num(Integer invalid_num) {
		// The parameter differs from the field only by case, so a plain assignment reaches the
		// field without this.
		Invalid_num = invalid_num;
	}

	

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal_num(Integer total_num) {
		this.total_num = total_num;
	}

}
