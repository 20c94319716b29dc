/*
 * Holds one reward record: who gave it, the amount, time, description and status, plus the teacher
 * it went to and related service and area data, all as strings. Most fields are public and also
 * have accessors. avatar_new and order_id are private, so code outside the class reaches them only
 * through their getters and setters. No method does more than store or return a value.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class ExceptionalVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4209306629801510184L;

	public String id;
	public String rewardor_id;
	public String reward_name;
	private String avatar_new;
	public String reward_mobile;
	private String order_id;
	/**
	 * The total is a string, so it keeps whatever text is stored, e.g. "10.00", and any sum needs
	 * parsing first.
	 */
	public String reward_total;
	public String record_id;
	public String reward_time;
	public String reward_desc;
	/**
	 * reward_status is a string as well; nothing here restricts its values.
	 */
	public String reward_status;
	public String service_type;
	public String area_code;
	public String teacher_name;
	public String teacher_mobile;
	public String teacher_d;
	public String type;
	/**
	 * The accessors follow the alphabetical order of field names, not declaration order.
	 */
	public String getArea_code() {
		return area_code;
	}
	public String getAvatar_new() {
		return avatar_new;
	}
	public String getId() {
		return id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getRecord_id() {
		return record_id;
	}
	public String getReward_desc() {
		return reward_desc;
	}
	public String getReward_mobile() {
		return reward_mobile;
	}
	public String getReward_name() {
		return reward_name;
	}
	public String getReward_status() {
		return reward_status;
	}
	public String getReward_time() {
		return reward_time;
	}
	public String getReward_total() {
		return reward_total;
	}
	public String getRewardor_id() {
		return rewardor_id;
	}
	public String getService_type() {
		return service_type;
	}
	public String getTeacher_d() {
		return teacher_d;
	}
	public String getTeacher_mobile() {
		return teacher_mobile;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public String getType() {
		return type;
	}
	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}
	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}
	public void setReward_desc(String reward_desc) {
		this.reward_desc = reward_desc;
	}
	public void setReward_mobile(String reward_mobile) {
		this.reward_mobile = reward_mobile;
	}
	public void setReward_name(String reward_name) {
		this.reward_name = reward_name;
	}
	public void setReward_status(String reward_status) {
		this.reward_status = reward_status;
	}
	public void setReward_time(String reward_time) {
		this.reward_time = reward_time;
	}
	public void setReward_total(String reward_total) {
		this.reward_total = reward_total;
	}
	public void setRewardor_id(String rewardor_id) {
		this.rewardor_id = rewardor_id;
	}
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}
	public void setTeacher_d(String teacher_d) {
		this.teacher_d = teacher_d;
	}
	public void setTeacher_mobile(String teacher_mobile) {
		this.teacher_mobile = teacher_mobile;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public void setType(String type) {
		this.type = type;
	}
    
}
