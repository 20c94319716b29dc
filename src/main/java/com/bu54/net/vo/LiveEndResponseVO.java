/*
 * Holds a flat set of string values: follower, amount and person counts, price record, save and
 * create times, nickname, headUrl, schoolName, famousTag, and room, user and title fields. Every
 * value, counts and amounts included, is a String. Callers parse numbers themselves, and a missing
 * value reads as null rather than 0. The accessors pass values through with no validation.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class LiveEndResponseVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -1999779608498924064L;
	private String add_follower;
	/**
	 * amount and amount_num are separate strings; nothing here derives one from the other, so each
	 * is set on its own.
	 */
	private String amount;
	private String amount_num;
	private String create_time;
	private String famousTag;
	private String headUrl;
	private String nickname;
	/**
	 * o_id and o_title are stored alongside room_id and title with no link between the pairs.
	 */
	private String o_id;
	private String o_title;
	private String person_num;
	private String price_record;
	private String room_id;
	/**
	 * save_time and create_time are raw strings. Their format is whatever the setter received, and
	 * no parsing or ordering check happens here.
	 */
	private String save_time;
	private String schoolName;
	private String title;
	private String user_id;
	private String xuedou_amount;

	public String getAdd_follower() {
		return add_follower;
	}

	public String getAmount() {
		return amount;
	}

	public String getAmount_num() {
		return amount_num;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getFamousTag() {
		return famousTag;
	}

	public String getHeadUrl() {
		return headUrl;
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

	public String getPerson_num() {
		return person_num;
	}

	public String getPrice_record() {
		return price_record;
	}

	public String getRoom_id() {
		return room_id;
	}

	public String getSave_time() {
		return save_time;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getTitle() {
		return title;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getXuedou_amount() {
		return xuedou_amount;
	}

	public void setAdd_follower(String add_follower) {
		this.add_follower = add_follower;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAmount_num(String amount_num) {
		this.amount_num = amount_num;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setFamousTag(String famousTag) {
		this.famousTag = famousTag;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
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

	public void setPerson_num(String person_num) {
		this.person_num = person_num;
	}

	public void setPrice_record(String price_record) {
		this.price_record = price_record;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setXuedou_amount(String xuedou_amount) {
		this.xuedou_amount = xuedou_amount;
	}

}
