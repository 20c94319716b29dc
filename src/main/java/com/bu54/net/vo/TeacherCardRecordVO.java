/*
 * Holds one course card record as mostly text fields, with setters only for order_id, teacher_id,
 * student_id and nickname. The three hour counts are ints, so they are 0 rather than null if never
 * assigned.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One course card (or booking) as a teacher or student sees it.
 */
public class TeacherCardRecordVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	/**
	 * Two separate text fields describe the state, and neither is checked against a fixed set of
	 * values here.
	 */
	private String status;
	private String status_code;
	private String issuccess;
	private String contact;
	/**
	 * Public, so callers can read or assign it directly as well as through its getter and setter;
	 * avatar_new and total_hours are public in the same way.
	 */
	public String order_id;
	private String teacher_id;
	private String teacher_card_id;
	private String student_id;
	private String nickname;
	private String gender;
	public String avatar_new;
	private String phone;
	private String grade;
	private String subject;
	private String fdsubject;
	private String tag;
	private String url_link;
	private String door_time;
	private String address;
	/**
	 * Nothing here enforces any relation between the three hour counts, so total 10 with confirmed
	 * 4 does not force sy_hours to be 6.
	 */
	public int total_hours;
	private int confirmed_hours;
	private int sy_hours; // hours left

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_code() {
		return status_code;
	}

	public String getIssuccess() {
		return issuccess;
	}

	public String getContact() {
		return contact;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getTeacher_card_id() {
		return teacher_card_id;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public String getPhone() {
		return phone;
	}

	public String getGrade() {
		return grade;
	}

	public String getSubject() {
		return subject;
	}

	public String getFdsubject() {
		return fdsubject;
	}

	public String getTag() {
		return tag;
	}

	public String getUrl_link() {
		return url_link;
	}

	public String getDoor_time() {
		return door_time;
	}

	public String getAddress() {
		return address;
	}

	public int getTotal_hours() {
		return total_hours;
	}

	public int getConfirmed_hours() {
		return confirmed_hours;
	}

	public int getSy_hours() {
		return sy_hours;
	}
}
