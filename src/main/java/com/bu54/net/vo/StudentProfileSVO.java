/*
 * Holds one student's profile for both reading and sending edits, so some fields have a getter and
 * a setter while others have only one of the two. The location exists twice: as text in geo_hash,
 * and as BigDecimal latitude and longitude. Province, city and area are kept as separate strings.
 * No method derives one location form from another, so they can disagree.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Student profile, read and edited.
 */
public class StudentProfileSVO implements Serializable {

	/**
	 * Fixed at 1, so adding or removing fields keeps older serialized forms readable instead of
	 * failing with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Integer, so it stays null until set, where an int field would default to 0.
	 */
	private Integer user_id;
	private String nickname;
	/**
	 * c_name has only a setter, so no method of this class returns it.
	 */
	private String c_name;
	private String introduction;
	private String gender;
	private String birthdate;
	private String pri_mobile;
	/**
	 * avatar_new, source_uri_new, chatUsername, subjectname and is_teacher have getters only, so
	 * callers can read them but cannot change them through this class.
	 */
	private String avatar_new;
	private String source_uri_new;
	private String chatUsername;
	/**
	 * Also boxed, so null means no grade was given; unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer current_grade;
	private String grade_name;
	private String subjectname;
	private String geo_hash; // address text
	/**
	 * BigDecimal keeps a coordinate's decimal digits exactly as given, where a double could round
	 * them; 0.1, for example, has no exact binary form.
	 */
	private BigDecimal latitude;
	private BigDecimal longitude;
	/**
	 * Province, city and area have setters only, so once written they cannot be read back through
	 * this class.
	 */
	private String province;
	private String city;
	private String area;
	private String is_teacher;
	/**
	 * from_id has only a setter, like c_name.
	 */
	private String from_id;

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getPri_mobile() {
		return pri_mobile;
	}

	public void setPri_mobile(String pri_mobile) {
		this.pri_mobile = pri_mobile;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public String getSource_uri_new() {
		return source_uri_new;
	}

	public String getChatUsername() {
		return chatUsername;
	}

	public Integer getCurrent_grade() {
		return current_grade;
	}

	public void setCurrent_grade(Integer current_grade) {
		this.current_grade = current_grade;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public String getGeo_hash() {
		return geo_hash;
	}

	public void setGeo_hash(String geo_hash) {
		this.geo_hash = geo_hash;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setLongitude(BigDecimal longitude) {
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

	public String getIs_teacher() {
		return is_teacher;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}
}
