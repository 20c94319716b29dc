/*
 * Gathers a teacher search's filters through setters; only order can also be read back, through
 * getOrder. Every other field is a string that stays null until set, while c and p are ints that
 * start at 0, unlike the 1 and 10 defaults of PageVO and SearchVO.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Teacher search request; c is the page size and p the page number.
 */
public class SearchRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String word;
	private String subject;
	private String grade;
	private String gender;
	private String address;
	private String area;
	private String city_id;
	/**
	 * Coordinates are strings here, whereas SearchMapRequest holds them as doubles.
	 */
	private String lat;
	private String lon;
	private String level;
	private String temp_level;
	private String stype;
	private String rtype;
	private String style;
	private String order;
	/**
	 * field and fieldVals are set separately; nothing ties a value list to its field name.
	 */
	private String field;
	private String fieldVals;
	private String door_time;
	private String phone;
	/**
	 * Price, age and the jage bounds are each stored as a min and max string; nothing checks that
	 * min stays at or below max or that the text is a number.
	 */
	private String price_max;
	private String price_min;
	private String age_max;
	private String age_min;
	private String max_jage;
	private String min_jage;
	private String week;
	/**
	 * Hours are strings with no ordering check, so an end before the start is stored as given.
	 */
	private String starthour;
	private String endhour;
	/**
	 * setC and setP take any int, so zero or negative values pass unchecked.
	 */
	private int c;
	private int p;

	public void setWord(String word) {
		this.word = word;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setTemp_level(String temp_level) {
		this.temp_level = temp_level;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * The only getter, so order is the one filter a caller can inspect after filling the request.
	 */
	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setFieldVals(String fieldVals) {
		this.fieldVals = fieldVals;
	}

	public void setDoor_time(String door_time) {
		this.door_time = door_time;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPrice_max(String price_max) {
		this.price_max = price_max;
	}

	public void setPrice_min(String price_min) {
		this.price_min = price_min;
	}

	public void setAge_max(String age_max) {
		this.age_max = age_max;
	}

	public void setAge_min(String age_min) {
		this.age_min = age_min;
	}

	public void setMax_jage(String max_jage) {
		this.max_jage = max_jage;
	}

	public void setMin_jage(String min_jage) {
		this.min_jage = min_jage;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setStarthour(String starthour) {
		this.starthour = starthour;
	}

	public void setEndhour(String endhour) {
		this.endhour = endhour;
	}

	public void setC(int c) {
		this.c = c;
	}

	public void setP(int p) {
		this.p = p;
	}
}
