package com.bu54.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A teacher's published courses with their weekly schedules (the TeacherCourseDetailVO list of
 * api/second/teacher/course/info/).
 */
public class CourseSchedule implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList courseDetails;

    /** The schedule of these course details, or null when the teacher has published none. */
    public static CourseSchedule fromTeacherCourseDetails(ArrayList courseDetails) {
        if (courseDetails == null || courseDetails.isEmpty()) {
            return null;
        }
        CourseSchedule schedule = new CourseSchedule();
        schedule.courseDetails = new ArrayList(courseDetails);
        return schedule;
    }

    /** The TeacherCourseDetailVO entries of this schedule. */
    public ArrayList getCourseDetails() {
        return courseDetails;
    }
}
