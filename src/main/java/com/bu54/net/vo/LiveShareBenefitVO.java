/*
 * Plain bean, not Serializable, describing one share-benefit entry: live room and status, nickname
 * and title, payment amount, type and status each paired with a "_character" text field, a video
 * duration, times, and the teacher, sharing and accepting user ids. Every field is a String, even
 * amounts, durations and times, so nothing here parses, computes or checks them, and callers must
 * convert values themselves. A getter returns null until its setter has been called.
 */
package com.bu54.net.vo;

public class LiveShareBenefitVO {

	private String live_status;
	private String room_id;
	private String nickname;
	private String o_title;
	/**
	 * pay_amount and amount_character are set separately, so nothing keeps the text form matching
	 * the amount.
	 */
	private String pay_amount;
	private String amount_character;
	private String video_duration;
	/**
	 * pay_type and pay_type_character are independent fields, so updating one leaves the other
	 * unchanged.
	 */
	private String pay_type;
	private String pay_type_character;
	/**
	 * start_time, create_time and update_time are kept as text with no format enforced, so
	 * comparing them compares strings, not instants.
	 */
	private String start_time;
	//付款状态
	private String pay_status;
	/**
	 * Set apart from pay_status, so a change to one must be mirrored by the caller.
	 */
	private String pay_status_character;
	/**
	 * order_id and o_id are separate fields with their own accessors, and setting one never fills
	 * the other.
	 */
	private String order_id;
	
	private String o_id;
	private String create_time;
	private String update_time;
	private String teacher_id;
	private String share_user_id;
	private String accept_user_id;
	public String getAccept_user_id() {
		return accept_user_id;
	}
	public String getAmount_character() {
		return amount_character;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getLive_status() {
		return live_status;
	}
	public String getNickname() {
		return nickname;
	}
	public String getO_id() {
		return o_id;
	}
	public String getO_title() {
		return o_title;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getPay_amount() {
		return pay_amount;
	}
	public String getPay_status() {
		return pay_status;
	}
	public String getPay_status_character() {
		return pay_status_character;
	}
	public String getPay_type() {
		return pay_type;
	}
	public String getPay_type_character() {
		return pay_type_character;
	}
	public String getRoom_id() {
		return room_id;
	}
	public String getShare_user_id() {
		return share_user_id;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getTeacher_id() {
		return teacher_id;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public String getVideo_duration() {
		return video_duration;
	}
	public void setAccept_user_id(String accept_user_id) {
		this.accept_user_id = accept_user_id;
	}
	public void setAmount_character(String amount_character) {
		this.amount_character = amount_character;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setLive_status(String live_status) {
		this.live_status = live_status;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setO_id(String o_id) {
		this.o_id = o_id;
	}
	public void setO_title(String o_title) {
		this.o_title = o_title;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public void setPay_status_character(String pay_status_character) {
		this.pay_status_character = pay_status_character;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public void setPay_type_character(String pay_type_character) {
		this.pay_type_character = pay_type_character;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public void setShare_user_id(String share_user_id) {
		this.share_user_id = share_user_id;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setVideo_duration(String video_duration) {
		this.video_duration = video_duration;
	}
	
	
}
