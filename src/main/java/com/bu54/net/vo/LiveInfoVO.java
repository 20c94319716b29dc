/*
 * Holds a record with ids, type, remark, create and update times, the is_try_see and is_user
 * strings, and two integer free-time values. Fields are public and also wrapped by getters and
 * setters, so either path reads or changes the same value.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class LiveInfoVO implements Serializable {

	private static final long serialVersionUID = -2695917757579506997L;
	public String create_time;
	public String id;
	/**
	 * is_try_see and is_user are Strings, so any check on them is a string comparison done by the
	 * caller.
	 */
	public String is_try_see;
	public String is_user;
	/**
	 * live_free_time and record_free_time are int, so an unset value reads as 0 and cannot be told
	 * apart from an explicit 0. The String fields read as null when unset.
	 */
	public int live_free_time;
	public String o_id;
	public int record_free_time;
	public String remark;
	public String type;
	public String update_time;
	public String user_id;
	
	/**
	 * Static accessor returning the serialVersionUID constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getCreate_time() {
		return create_time;
	}
	public String getId() {
		return id;
	}
	public String getIs_try_see() {
		return is_try_see;
	}
	public String getIs_user() {
		return is_user;
	}
	public int getLive_free_time() {
		return live_free_time;
	}
	public String getO_id() {
		return o_id;
	}
	public int getRecord_free_time() {
		return record_free_time;
	}
	public String getRemark() {
		return remark;
	}
	
	public String getType() {
		return type;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIs_try_see(String is_try_see) {
		this.is_try_see = is_try_see;
	}
	public void setIs_user(String is_user) {
		this.is_user = is_user;
	}
	public void setLive_free_time(int live_free_time) {
		this.live_free_time = live_free_time;
	}
	public void setO_id(String o_id) {
		this.o_id = o_id;
	}
	public void setRecord_free_time(int record_free_time) {
		this.record_free_time = record_free_time;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
