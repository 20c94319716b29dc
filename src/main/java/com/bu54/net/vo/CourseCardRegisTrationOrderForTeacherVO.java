/*
 * A serializable bean of twenty-five private fields with plain getters and setters and no checks.
 * One object carries the order keys and role flags, the lesson settings, the student's profile and
 * one nested CourseCardTempVO. Every field except grade is an object reference and starts null;
 * grade is a primitive int and starts at 0.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** A course-card registration order as the teacher sees it: the student, the lesson settings and the pricing list; also the query and the save request for it. */
public class CourseCardRegisTrationOrderForTeacherVO implements Serializable {
    /**
     * orderid and userId are Strings and stay null until set.
     */
    private String orderid;
    private String userId;
    private String role;
    /**
     * flag, isshow and status are all String fields, stored exactly as given.
     */
    private String flag;
    private String isshow;
    private String status;
    private String area_id;
    private String level;
    /**
     * grade is an int while grade_code next to it is a String; the two are independent and nothing
     * here keeps them in step.
     */
    private int grade;
    private String grade_code;
    /**
     * Subject code and subject name are separate fields, and nothing links them.
     */
    private String subject_code;
    private String subject_name;
    private String fdsubject;
    private String rank;
    private String address;
    private String door_time;
    /**
     * The hour totals are kept as Strings, so any arithmetic on them needs parsing by the caller.
     */
    private String total_hours;
    private String unit_hours;
    private String student_id;
    private String student_nick_name;
    private String student_mobile;
    /**
     * The two avatar fields sit side by side, and each is set and read on its own.
     */
    private String student_avatar;
    private String student_avatar_new;
    private String student_gender;
    /**
     * Despite its name, list holds a single CourseCardTempVO, not a collection; the getter returns
     * that same object or null.
     */
    private CourseCardTempVO list;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGrade_code() {
        return grade_code;
    }

    public void setGrade_code(String grade_code) {
        this.grade_code = grade_code;
    }

    public String getSubject_code() {
        return subject_code;
    }

    public void setSubject_code(String subject_code) {
        this.subject_code = subject_code;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getFdsubject() {
        return fdsubject;
    }

    public void setFdsubject(String fdsubject) {
        this.fdsubject = fdsubject;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDoor_time() {
        return door_time;
    }

    public void setDoor_time(String door_time) {
        this.door_time = door_time;
    }

    public String getTotal_hours() {
        return total_hours;
    }

    public void setTotal_hours(String total_hours) {
        this.total_hours = total_hours;
    }

    public String getUnit_hours() {
        return unit_hours;
    }

    public void setUnit_hours(String unit_hours) {
        this.unit_hours = unit_hours;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_nick_name() {
        return student_nick_name;
    }

    public void setStudent_nick_name(String student_nick_name) {
        this.student_nick_name = student_nick_name;
    }

    public String getStudent_mobile() {
        return student_mobile;
    }

    public void setStudent_mobile(String student_mobile) {
        this.student_mobile = student_mobile;
    }

    public String getStudent_avatar() {
        return student_avatar;
    }

    public void setStudent_avatar(String student_avatar) {
        this.student_avatar = student_avatar;
    }

    public String getStudent_avatar_new() {
        return student_avatar_new;
    }

    public void setStudent_avatar_new(String student_avatar_new) {
        this.student_avatar_new = student_avatar_new;
    }

    public String getStudent_gender() {
        return student_gender;
    }

    public void setStudent_gender(String student_gender) {
        this.student_gender = student_gender;
    }

    public CourseCardTempVO getList() {
        return list;
    }

    public void setList(CourseCardTempVO list) {
        this.list = list;
    }
}
