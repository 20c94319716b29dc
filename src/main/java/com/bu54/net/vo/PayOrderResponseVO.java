/*
 * Describes one pay order with string fields only. Every field has a getter; teacherId and
 * interaction_type alone also have setters, so a caller can overwrite them after the object is
 * filled. No value is parsed, derived or checked, so numbers, dates and flags reach callers as raw
 * text and may be null.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One pay order (booking, course card or live) as listed and shown in detail.
 */
public class PayOrderResponseVO implements Serializable {

	/**
	 * An explicit version id keeps Java serialization from deriving one from this long field list.
	 */
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String type;
	/**
	 * status and status_code are stored separately; nothing here keeps them consistent with each
	 * other.
	 */
	private String status;
	private String status_code;
	private String yystatus;
	private String issuccess;
	private String isxxzf;
	private String iskexuke;
	private String order_type_value;
	private String teacherId;
	private String teacherName;
	private String teacher_phone_alias;
	private String avatar;
	private String avatar_new;
	private String studentUserId;
	private String newgrade;
	private String subjectName;
	private String course;
	private String course_type;
	private String study_type;
	private String interaction_type; // "0" or "1"
	private String title;
	private String bodyStr;
	private String pay_content;
	/**
	 * All money values from unit_price to coupon_money are strings, so callers that compute with
	 * them must parse them and handle null or empty text themselves.
	 */
	private String unit_price;
	private String price;
	private String duration;
	private String total_hours;
	private String amount;
	private String money;
	private String bursary;
	private String coupon_money;
	private String door_time;
	private String address;
	/**
	 * Dates and times are kept as received; no format is enforced, so parsing is left to each
	 * reader.
	 */
	private String start_date;
	private String end_date;
	private String create_time;
	private String update_time;

	public String getOrderId() {
		return orderId;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_code() {
		return status_code;
	}

	public String getYystatus() {
		return yystatus;
	}

	public String getIssuccess() {
		return issuccess;
	}

	public String getIsxxzf() {
		return isxxzf;
	}

	public String getIskexuke() {
		return iskexuke;
	}

	public String getOrder_type_value() {
		return order_type_value;
	}

	public String getTeacherId() {
		return teacherId;
	}

	/**
	 * Replaces the teacher id without any check; a null argument is stored as null.
	 */
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTeacher_phone_alias() {
		return teacher_phone_alias;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public String getStudentUserId() {
		return studentUserId;
	}

	public String getNewgrade() {
		return newgrade;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getCourse() {
		return course;
	}

	public String getCourse_type() {
		return course_type;
	}

	public String getStudy_type() {
		return study_type;
	}

	public String getInteraction_type() {
		return interaction_type;
	}

	/**
	 * Accepts any string; the "0" or "1" rule is not enforced by this setter.
	 */
	public void setInteraction_type(String interaction_type) {
		this.interaction_type = interaction_type;
	}

	public String getTitle() {
		return title;
	}

	public String getBodyStr() {
		return bodyStr;
	}

	public String getPay_content() {
		return pay_content;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public String getPrice() {
		return price;
	}

	public String getDuration() {
		return duration;
	}

	public String getTotal_hours() {
		return total_hours;
	}

	public String getAmount() {
		return amount;
	}

	public String getMoney() {
		return money;
	}

	public String getBursary() {
		return bursary;
	}

	public String getCoupon_money() {
		return coupon_money;
	}

	public String getDoor_time() {
		return door_time;
	}

	public String getAddress() {
		return address;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}
}
