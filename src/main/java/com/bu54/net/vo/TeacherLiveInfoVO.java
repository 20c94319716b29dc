/*
 * Groups a user id and an amount string with a list of LiveOnlineVO entries; the list is kept and
 * returned as the same ArrayList reference, and this class does not implement Serializable.
 */
package com.bu54.net.vo;

import java.util.ArrayList;

public class TeacherLiveInfoVO {

	private String user_id;
	private String xuedou_amount;
	ArrayList<LiveOnlineVO> list;
	public ArrayList<LiveOnlineVO> getList() {
		return list;
	}
	public String getUser_id() {
		return user_id;
	}
	
	public String getXuedou_amount() {
		return xuedou_amount;
	}
	public void setList(ArrayList<LiveOnlineVO> list) {
		this.list = list;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setXuedou_amount(String xuedou_amount) {
		this.xuedou_amount = xuedou_amount;
	}
	
	
}
