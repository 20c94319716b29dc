/*
 * Carries the fields of a balance payment request as plain strings, money amounts such as "54.55"
 * included, so values pass through as given with no parsing or rounding. A main method fills a
 * sample instance, wraps it in a ZJsonResponse and prints the JSON, which shows the serialized
 * shape.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class BalancePayRequest {

	private String userId;
	private String teacherId;
	private String orderid;
	private String bursary;
	private String balance;
	private String bursaryMoney;
	private String balanceMoney;
	/**
	 * main leaves this field and couponIds unset, so they stay null in the sample.
	 */
	private String beforeorderNum;
	private String couponIds;
	
    /**
     * Demo entry point: orderid and teacherId both get "11" here, so the printed sample does not
     * tell those two fields apart by value.
     */
    public static void main(String[] args){
    	
    	BalancePayRequest resp = new BalancePayRequest();
    	resp.setUserId("10");
		resp.setTeacherId("11");
		resp.setOrderid("11");
		resp.setBursary("100");
		resp.setBalance("5555.00");
		resp.setBursaryMoney("9.55");
		resp.setBalanceMoney("54.55");
		
		ZJsonResponse<BalancePayRequest> jr = new ZJsonResponse<BalancePayRequest>();
    	jr.setData(resp);
    	System.out.println(jr.toJson());
    	
    }

	public String getBalance() {
		return balance;
	}

	public String getBalanceMoney() {
		return balanceMoney;
	}

	public String getBeforeorderNum() {
		return beforeorderNum;
	}

	public String getBursary() {
		return bursary;
	}

	public String getBursaryMoney() {
		return bursaryMoney;
	}

	public String getCouponIds() {
		return couponIds;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getUserId() {
		return userId;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBalanceMoney(String balanceMoney) {
		this.balanceMoney = balanceMoney;
	}

	public void setBeforeorderNum(String beforeorderNum) {
		this.beforeorderNum = beforeorderNum;
	}

	public void setBursary(String bursary) {
		this.bursary = bursary;
	}

	public void setBursaryMoney(String bursaryMoney) {
		this.bursaryMoney = bursaryMoney;
	}

	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
