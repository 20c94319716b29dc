/*
 * Pairs one teacher course with its list of schedule entries, serializable so it can travel whole.
 * addSchedule creates the list on first use, and the setters replace either part outright. main
 * builds a sample with one schedule stamped with the application's current date and prints it as
 * JSON through ZJsonResponse; it needs Bu54Application.getInstance() to be available.
 */
package com.bu54.net.vo;

import com.bu54.application.Bu54Application;
import com.bu54.net.zjson.ZJsonResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherCourseDetailVO implements Serializable {
	private static final long serialVersionUID = -993515692849471262L;
	
	
	public static void main(String[] args) {
		TeacherCourseDetailVO vo = new TeacherCourseDetailVO();
		TeacherCourseVO teacherCourse = new TeacherCourseVO();
		
		CourseScheduleVO schedule = new CourseScheduleVO();
		
		schedule.setCourseId(123);
		schedule.setCreateTime(Bu54Application.getInstance().getCurrentDate());
		schedule.setDayPart(1);
		schedule.setEndDate(Bu54Application.getInstance().getCurrentDate());
		schedule.setEndHour(9);
		schedule.setId(13);
		schedule.setStartDate(Bu54Application.getInstance().getCurrentDate());
		schedule.setStartHour(8);
		schedule.setStatus(1);
		schedule.setUpdateTime(Bu54Application.getInstance().getCurrentDate());
		schedule.setTeacherId(13);
		schedule.setWeek(2);
		schedule.setStudentId(2);
		schedule.setOrderId("1");
		schedule.setLastStudyDate( Bu54Application.getInstance().getCurrentDate());
		
		vo.setCourse(teacherCourse);
		vo.addSchedule(schedule);
		
		
		ZJsonResponse zj = ZJsonResponse.getDefault();
		
		zj.setData(vo);
		
		// Sends the JSON for the whole response, including the nested course and schedule, to
		// standard output.
		System.out.println(zj.toJson());
	}
	
	
	/**
	 * Creates the list lazily, so getSchedules returns null until the first add or a setSchedules
	 * call. A list passed to setSchedules is then appended to in place.
	 */
	public void addSchedule(CourseScheduleVO scheduleVO){
		if(schedules==null){
			schedules = new ArrayList<CourseScheduleVO>();
		}
		schedules.add(scheduleVO);
	}
	
	TeacherCourseVO course;
    ArrayList<CourseScheduleVO> schedules;
	
	public TeacherCourseVO getCourse() {
		return course;
	}
	
	
	public ArrayList<CourseScheduleVO> getSchedules() {
		return schedules;
	}
	
	public void setCourse(TeacherCourseVO course) {
		this.course = course;
	}
	
	
	public void setSchedules(ArrayList<CourseScheduleVO> schedules) {
		this.schedules = schedules;
	}
}
