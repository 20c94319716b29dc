/*
 * Carries a booking request and its answer in one object. The twenty fields from user_id to
 * student_tag have setters only, and the eight fields from token to sharestatus have getters only.
 * So request values cannot be read back, and answer values cannot be set, through this class.
 * Nothing here ties the two halves together.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Booking of a teacher, and its answer (token, share and coupon info).
 */
public class YuYueTeacherVO implements Serializable {

	/**
	 * Fixed at 1, so serialized forms stay readable when fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String user_id;
	private String teacher_id;
	private String subject_code;
	/**
	 * Both grade_code and grade_name are set, and nothing here checks that they name the same
	 * grade.
	 */
	private String grade_code;
	private String grade_name;
	private String address;
	private String phone;
	/**
	 * Coordinates are Strings here, unlike the BigDecimal ones in StudentProfileSVO, so no numeric
	 * form is checked.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Province, city, area and area_id are separate fields, so a caller sets each one, and none is
	 * derived from another.
	 */
	private String province;
	private String city;
	private String area;
	private String area_id;
	private String level;
	private String from_id;
	private String channel;
	private String vericode;
	private String sex;
	private String teacher_tag;
	private String student_tag;
	private String token;
	private String order_id;
	private String button;
	private String content;
	private String yynstatus;
	/**
	 * Money is text, so parse it before doing arithmetic.
	 */
	private String money;
	private String couponname;
	private String sharestatus;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setSubject_code(String subject_code) {
		this.subject_code = subject_code;
	}

	public void setGrade_code(String grade_code) {
		this.grade_code = grade_code;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setVericode(String vericode) {
		this.vericode = vericode;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTeacher_tag(String teacher_tag) {
		this.teacher_tag = teacher_tag;
	}

	public void setStudent_tag(String student_tag) {
		this.student_tag = student_tag;
	}

	public String getToken() {
		return token;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getButton() {
		return button;
	}

	public String getContent() {
		return content;
	}

	public String getYynstatus() {
		return yynstatus;
	}

	public String getMoney() {
		return money;
	}

	public String getCouponname() {
		return couponname;
	}

	public String getSharestatus() {
		return sharestatus;
	}
}
