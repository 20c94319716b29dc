package com.bu54.net.vo;

import java.util.List;

public class CourseInfo {
	/**
	 * The field is named date, but its accessors are getData and setData.
	 */
	List<TeacherCourse> date = null;

	public List<TeacherCourse> getData() {
		return date;
	}

	public void setData(List<TeacherCourse> date) {
		this.date = date;
	}
}
