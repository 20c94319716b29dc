/*
 * Carries one schedule row in plain fields. Each getter returns its field and each setter stores
 * the given value, with no check on hours, week or status. The boxed Integer fields start as null,
 * so unboxing any of them before it is set throws NullPointerException.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;

/** One weekly lesson slot of a course (week day, part of day, start/end hour); status 2 is booked and 5 is picked. */
public class CourseScheduleVO implements Serializable {
    private Integer id;
    private Integer courseId;
    /**
     * orderId is text while the other ids are Integer, so comparing it with a numeric id needs an
     * explicit conversion.
     */
    private String orderId;
    private Integer teacherId;
    private Integer studentId;
    private Integer week;
    private Integer dayPart;
    /**
     * Nothing here checks that startHour is below endHour or that week and dayPart fall in any
     * range. A caller that computes a length must guard against null or reversed hours, since 10
     * to 8 gives -2.
     */
    private Integer startHour;
    private Integer endHour;
    /**
     * The Date fields keep the caller's instance and the getters return that same instance.
     * java.util.Date is mutable, so calling setTime on a returned date also changes this schedule.
     */
    private Date startDate;
    private Date endDate;
    private Date lastStudyDate;
    /**
     * status is a boxed Integer, so compare it with equals or intValue. Using == on two Integer
     * objects compares references, which differ for values outside the cached range of -128 to
     * 127.
     */
    private Integer status;
    private Date createTime;
    private Date updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Integer getWeek() {
        return week;
    }

    public void setWeek(Integer week) {
        this.week = week;
    }

    public Integer getDayPart() {
        return dayPart;
    }

    public void setDayPart(Integer dayPart) {
        this.dayPart = dayPart;
    }

    public Integer getStartHour() {
        return startHour;
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }

    public Integer getEndHour() {
        return endHour;
    }

    public void setEndHour(Integer endHour) {
        this.endHour = endHour;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getLastStudyDate() {
        return lastStudyDate;
    }

    public void setLastStudyDate(Date lastStudyDate) {
        this.lastStudyDate = lastStudyDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
