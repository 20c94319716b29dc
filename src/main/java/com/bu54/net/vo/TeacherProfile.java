/*
 * Holds one teacher profile record as a mutable bean. Every field is public and also has a plain
 * getter and setter, so code can read or write it either way with the same effect. Nothing here
 * validates, converts or links values. Scores, prices, coordinates and counts are kept as text, so
 * callers must parse them and handle null or malformed values. Only update_dt is a Date.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable so instances can be written with Java object serialization; every field here is a
 * String or a Date, and both of those types are themselves serializable.
 */
public class TeacherProfile implements Serializable {

	/**
	 * All fields start as null because no constructor or initializer sets defaults, so an unset
	 * field reads back as null through its getter.
	 */
	public String id;
	public String user_id;
	public String cert_no;
	public String tech_range_id;
	public String level;
	public String subject;
	public String coach_type;
	public String charge_rate;//收费标准
	
	
	public String display_addr;
	public String lecture_addr;
	/**
	 * Latitude and longitude are separate strings, with no check that both are set or in range.
	 * Nothing here derives geo_hash from them, so the three can disagree if only some are updated.
	 */
	public String latitude;
	public String longitude;
	public String contact_tel;
	public String lecture_price;
	public String email;

	/**
	 * The score fields are independent strings. avg_score is not computed from the others here, so
	 * whoever writes the scores must keep it in step.
	 */
	public String exterior_score;
	public String service_score;
	public String avg_score;
	public String self_assessment;
	public String teacher_alias;
	public String student_count;
	public String status;
	public String update_user_id;
	/**
	 * No setter changes update_dt or update_user_id as a side effect, so whoever modifies the
	 * profile must set these two fields explicitly.
	 */
	public Date update_dt;

	public String lecture_score;

	public String geo_hash;
	
	public String ad_weight;
	public String ad_content;


	public String getAd_content() {
		return ad_content;
	}

	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}

	public String getAd_weight() {
		return ad_weight;
	}

	public void setAd_weight(String ad_weight) {
		this.ad_weight = ad_weight;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	public String getCert_no() {
		return cert_no;
	}

	public void setCert_no(String cert_no) {
		this.cert_no = cert_no;
	}
	
	

	public String getCharge_rate() {
		return charge_rate;
	}

	public void setCharge_rate(String charge_rate) {
		this.charge_rate = charge_rate;
	}

	public String getCoach_type() {
		return coach_type;
	}

	public void setCoach_type(String coach_type) {
		this.coach_type = coach_type;
	}

	public String getContact_tel() {
		return contact_tel;
	}

	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
	}

	public String getDisplay_addr() {
		return display_addr;
	}

	public void setDisplay_addr(String display_addr) {
		this.display_addr = display_addr;
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExterior_score() {
		return exterior_score;
	}

	public void setExterior_score(String exterior_score) {
		this.exterior_score = exterior_score;
	}

	public String getGeo_hash() {
		return geo_hash;
	}

	public void setGeo_hash(String geo_hash) {
		this.geo_hash = geo_hash;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLecture_addr() {
		return lecture_addr;
	}

	public void setLecture_addr(String lecture_addr) {
		this.lecture_addr = lecture_addr;
	}

	public String getLecture_price() {
		return lecture_price;
	}

	public void setLecture_price(String lecture_price) {
		this.lecture_price = lecture_price;
	}

	public String getLecture_score() {
		return lecture_score;
	}

	public void setLecture_score(String lecture_score) {
		this.lecture_score = lecture_score;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getSelf_assessment() {
		return self_assessment;
	}

	public void setSelf_assessment(String self_assessment) {
		this.self_assessment = self_assessment;
	}

	public String getService_score() {
		return service_score;
	}

	public void setService_score(String service_score) {
		this.service_score = service_score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStudent_count() {
		return student_count;
	}

	public void setStudent_count(String student_count) {
		this.student_count = student_count;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTeacher_alias() {
		return teacher_alias;
	}

	public void setTeacher_alias(String teacher_alias) {
		this.teacher_alias = teacher_alias;
	}

	public String getTech_range_id() {
		return tech_range_id;
	}

	public void setTech_range_id(String tech_range_id) {
		this.tech_range_id = tech_range_id;
	}

	/**
	 * Returns the stored Date itself rather than a copy, so changing the returned object also
	 * changes this profile; setUpdate_dt likewise keeps the caller's object.
	 */
	public Date getUpdate_dt() {
		return update_dt;
	}

	public void setUpdate_dt(Date update_dt) {
		this.update_dt = update_dt;
	}

	public String getUpdate_user_id() {
		return update_user_id;
	}

	public void setUpdate_user_id(String update_user_id) {
		this.update_user_id = update_user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
