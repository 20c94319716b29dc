/*
 * Collects a teacher's edited profile through setters only, so nothing can be read back through
 * this class.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Request that edits a teacher's basic profile.
 */
public class TeacherProfileEditRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so an id that is never set stays 0 rather than null, unlike the boxed
	 * tech_range_id.
	 */
	private int userId;
	/**
	 * Names mix camelCase, as in priMobile, with underscores, as in famous_tag, so any mapping by
	 * field name must use each spelling exactly as written.
	 */
	private String cName;
	private String nickname;
	private String gender;
	private String birthdate;
	private String priMobile;
	private String displayAddr;
	private String famous_tag;
	private String grade;
	private String subject;
	/**
	 * BigDecimal keeps coordinates exactly as given, and null means no location was set.
	 */
	private BigDecimal latitude;
	private BigDecimal longitude;
	/**
	 * A boxed Integer, so it stays null when no range is chosen.
	 */
	private Integer tech_range_id;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setPriMobile(String priMobile) {
		this.priMobile = priMobile;
	}

	public void setDisplayAddr(String displayAddr) {
		this.displayAddr = displayAddr;
	}

	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public void setTech_range_id(Integer tech_range_id) {
		this.tech_range_id = tech_range_id;
	}
}
