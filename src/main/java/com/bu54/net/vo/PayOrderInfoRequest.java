/*
 * Gathers a payment order request made of an amount, subject name, body text, teacher and user
 * ids, and a list of course schedules. Schedules are either appended one at a time through
 * addSchedule, which creates the list on first use, or replaced wholesale through
 * setCourseScheduleVOList. main builds a sample request with two schedules and prints it as JSON
 * through ZJsonResponse.
 */
package com.bu54.net.vo;

import com.bu54.application.Bu54Application;
import com.bu54.net.zjson.ZJsonResponse;

import java.util.ArrayList;
import java.util.List;

public class PayOrderInfoRequest
{
	/**
	 * The amount is kept as a String such as "10.10", and no numeric parsing or validation happens
	 * here.
	 */
	private String amount;
	private String bodyStr;
	private String subjectName;
	private String teacherId;
	private String userId;

	/**
	 * Each schedule's dates come from Bu54Application.getInstance(), so this runs only where that
	 * instance is available.
	 */
	public static void main(String[] args)
	{
		PayOrderInfoRequest vo = new PayOrderInfoRequest();
		vo.setAmount("10.10");
		vo.setTeacherId("11");
		vo.setUserId("11");
		vo.setSubjectName("订单名称");
		vo.setBodyStr("订单详情");

		CourseScheduleVO course = new CourseScheduleVO();
		course.setCourseId(11);
		course.setDayPart(1);
		course.setEndDate(Bu54Application.getInstance().getCurrentDate());
		course.setEndHour(1);
		course.setStartDate(Bu54Application.getInstance().getCurrentDate());
		course.setStartHour(1);
		course.setStudentId(1);
		course.setTeacherId(2);
		course.setWeek(1);
		vo.addSchedule(course);
		
		// The second schedule differs from the first only by setId(1); the first keeps whatever id
		// CourseScheduleVO starts with.
		course = new CourseScheduleVO();
		course.setId(1);
		course.setCourseId(11);
		course.setDayPart(1);
		course.setEndDate(Bu54Application.getInstance().getCurrentDate());
		course.setEndHour(1);
		course.setStartDate(Bu54Application.getInstance().getCurrentDate());
		course.setStartHour(1);
		course.setStudentId(1);
		course.setTeacherId(2);
		course.setWeek(1);
		vo.addSchedule(course);
		
		
		
		// The request becomes the data of a ZJsonResponse, so toJson serializes it together with
		// its schedule list.
		ZJsonResponse<PayOrderInfoRequest> ZJsonResponse = new ZJsonResponse<PayOrderInfoRequest>();
		ZJsonResponse.setData(vo);

		System.out.println(ZJsonResponse.toJson());

	}

	/**
	 * Package-private and null until the first addSchedule or setter call, so
	 * getCourseScheduleVOList can return null.
	 */
	List<CourseScheduleVO> courseScheduleVOList = null;

	public void addSchedule(CourseScheduleVO course)
	{
		// The first call creates an ArrayList and later calls append to it. The same course added
		// twice appears twice.
		if (courseScheduleVOList == null)
		{
			courseScheduleVOList = new ArrayList<CourseScheduleVO>();
		}
		courseScheduleVOList.add(course);
	}

	public String getAmount()
	{
		return amount;
	}

	public String getBodyStr()
	{
		return bodyStr;
	}

	public List<CourseScheduleVO> getCourseScheduleVOList()
	{
		return courseScheduleVOList;
	}

	public String getSubjectName()
	{
		return subjectName;
	}

	public String getTeacherId()
	{
		return teacherId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public void setBodyStr(String bodyStr)
	{
		this.bodyStr = bodyStr;
	}

	/**
	 * Stores the given reference as is, so later addSchedule calls append to the caller's own
	 * list. Passing null makes the next addSchedule create a fresh list.
	 */
	public void setCourseScheduleVOList(
			List<CourseScheduleVO> courseScheduleVOList)
	{
		this.courseScheduleVOList = courseScheduleVOList;
	}

	public void setSubjectName(String subjectName)
	{
		this.subjectName = subjectName;
	}

	public void setTeacherId(String teacherId)
	{
		this.teacherId = teacherId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

}
