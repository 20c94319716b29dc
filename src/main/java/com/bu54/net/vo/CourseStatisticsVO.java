/*
 * Holds three course statistics, each as a string, so counts arrive and are shown without numeric
 * conversion. The fields are public and also have accessors that read the same values.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class CourseStatisticsVO implements Serializable {
	private static final long serialVersionUID = -901100295722366509L;
	
	public String courseHourCount;//课时数
	public String flowerCount;//收获花朵/积分
	public String studentCount;//学生数
	public String getCourseHourCount() {
		return courseHourCount;
	}
	public String getFlowerCount() {
		return flowerCount;
	}
	public String getStudentCount() {
		return studentCount;
	}
	public void setCourseHourCount(String courseHourCount) {
		this.courseHourCount = courseHourCount;
	}
	public void setFlowerCount(String flowerCount) {
		this.flowerCount = flowerCount;
	}
	public void setStudentCount(String studentCount) {
		this.studentCount = studentCount;
	}
}
