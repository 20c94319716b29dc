/*
 * Holds one detail line with an amount, a creation time, a remark and a type.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class DetailPayBursaryResponse implements Serializable{
	
	/**
	 * A boxed Double, so a missing amount is null rather than 0.0, and callers must check it
	 * before unboxing.
	 */
	private Double money;
	private String create_time;
	private String remark;
	private String type;
	public String getCreate_time() {
		return create_time;
	}
	public Double getMoney() {
		return money;
	}
	public String getRemark() {
		return remark;
	}
	public String getType() {
		return type;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
