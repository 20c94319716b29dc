package com.bu54.net.vo;

import java.util.Date;

/**
 * Mutable holder for a student's enrolment in one teacher's course: duration and hour totals as
 * strings, a status code, and the dates that bound its validity. It does no checks and no date
 * arithmetic, so callers derive anything such as a natural end from these values.
 */
public class StudentSchedule {
    private String teacherScheduleId;//老师课程的代号

    /**
     * This field and the next are strings, so callers must parse them before any arithmetic.
     */
    private String weekCount;//课程时长的周(课程周期)
    private String hourCount;//课程的总积课时
    /**
     * A string code, so compare with equals("0") and not numerically.
     */
    private String status;//课程的状态:0:在教1:下课2：结课
    /**
     * The Date getters return the stored object itself, and the setters keep the caller's object,
     * so changing a returned Date through setTime changes this schedule too.
     */
    private Date lastUsedTime;//课时最后一次使用的时间 用户判定课程的自然结课
    private Date startDate;//课程有效期的开始日期
    private Date endDate;//课程有效期的结束日期

    public Date getEndDate() {
        return endDate;
    }

    public String getHourCount() {
        return hourCount;
    }

    public Date getLastUsedTime() {
        return lastUsedTime;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTeacherScheduleId() {
        return teacherScheduleId;
    }

    public String getWeekCount() {
        return weekCount;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setHourCount(String hourCount) {
        this.hourCount = hourCount;
    }

    public void setLastUsedTime(Date lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeacherScheduleId(String teacherScheduleId) {
        this.teacherScheduleId = teacherScheduleId;
    }

    public void setWeekCount(String weekCount) {
        this.weekCount = weekCount;
    }
}
