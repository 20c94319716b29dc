/*
 * Wraps a list of teacher courses, which stays null until setData is called.
 */
package com.bu54.net.vo;

import java.util.List;

public class CourseInfo {
	List<TeacherCourseVO> date = null;

	public List<TeacherCourseVO> getData() {
		return date;
	}

	public void setData(List<TeacherCourseVO> date) {
		this.date = date;
	}
}
