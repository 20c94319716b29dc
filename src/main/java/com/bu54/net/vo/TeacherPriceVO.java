/*
 * Carries a price query and its answer in one object. area_id, lat, lon and grade can only be set,
 * teacherCount and url_new can only be read, and subject_code, level, newLevel and price have both
 * accessors.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Teacher price of one level, and the request for it.
 */
public class TeacherPriceVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String area_id;
	private String lat;
	private String lon;
	/**
	 * The only boxed Integer here, so null means no grade; every other field is a String.
	 */
	private Integer grade;
	private String subject_code;
	private String level;
	private String newLevel;
	private String price;
	/**
	 * A count held as text, so parse it before doing arithmetic.
	 */
	private String teacherCount;
	private String url_new;

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setGrade(Integer grade) {
		this.grade = grade;
	}

	public String getSubject_code() {
		return subject_code;
	}

	public void setSubject_code(String subject_code) {
		this.subject_code = subject_code;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNewLevel() {
		return newLevel;
	}

	public void setNewLevel(String newLevel) {
		this.newLevel = newLevel;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTeacherCount() {
		return teacherCount;
	}

	public String getUrl_new() {
		return url_new;
	}
}
