package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

/**
 * Offline payment request. All amounts are strings with two decimals, as in main, e.g. balance
 * "5555.00" and balanceMoney "54.55".
 */
public class OfflinePayPayRequest {
	private String userId;// 用户Id
	private String teacherId;//老师Id
	private String orderid;
	private String beforeorderNum;
	/**
	 * balance/balanceMoney and bursary/bursaryMoney are separate fields, and nothing in this class
	 * computes one from the other.
	 */
	private String balance;
	private String bursary;
	/**
	 * couponIds is a single string, not a list.
	 */
	private String couponIds;//抵用券Id 
	private String money;
	private String balanceMoney;
	private String bursaryMoney;
	/**
	 * Demo entry point: it fills a sample request, wraps it as ZJsonResponse data and prints
	 * toJson(). beforeorderNum and couponIds stay null in the sample.
	 */
	public static void main(String[] args){
		OfflinePayPayRequest offlinePayPayRequest=new OfflinePayPayRequest();
		offlinePayPayRequest.setUserId("10");
		offlinePayPayRequest.setTeacherId("11");
		offlinePayPayRequest.setOrderid("11");
		offlinePayPayRequest.setBursary("100");
		offlinePayPayRequest.setBalance("5555.00");
		offlinePayPayRequest.setBursaryMoney("9.55");
		offlinePayPayRequest.setBalanceMoney("54.55");
		offlinePayPayRequest.setMoney("10.00");
		ZJsonResponse<OfflinePayPayRequest> zJsonResponse=new ZJsonResponse();
		zJsonResponse.setData(offlinePayPayRequest);
		System.out.println(zJsonResponse.toJson());
	}
	/**
	 * @return the balance
	 */
	public String getBalance() {
		return balance;
	}
	/**
	 * @return the balanceMoney
	 */
	public String getBalanceMoney() {
		return balanceMoney;
	}
	/**
	 * @return the beforeorderNum
	 */
	public String getBeforeorderNum() {
		return beforeorderNum;
	}
	
	
	/**
	 * @return the bursary
	 */
	public String getBursary() {
		return bursary;
	}
	/**
	 * @return the bursaryMoney
	 */
	public String getBursaryMoney() {
		return bursaryMoney;
	}
	/**
	 * @return the couponIds
	 */
	public String getCouponIds() {
		return couponIds;
	}
	
	
	/**
	 * @return the money
	 */
	public String getMoney() {
		return money;
	}
	/**
	 * @return the orderid
	 */
	public String getOrderid() {
		return orderid;
	}
	
	
	/**
	 * @return the teacherId
	 */
	public String getTeacherId() {
		return teacherId;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @param balance the balance to set
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}
	/**
	 * @param balanceMoney the balanceMoney to set
	 */
	public void setBalanceMoney(String balanceMoney) {
		this.balanceMoney = balanceMoney;
	}
	/**
	 * @param beforeorderNum the beforeorderNum to set
	 */
	public void setBeforeorderNum(String beforeorderNum) {
		this.beforeorderNum = beforeorderNum;
	}
	
	
	/**
	 * @param bursary the bursary to set
	 */
	public void setBursary(String bursary) {
		this.bursary = bursary;
	}
	/**
	 * @param bursaryMoney the bursaryMoney to set
	 */
	public void setBursaryMoney(String bursaryMoney) {
		this.bursaryMoney = bursaryMoney;
	}
	/**
	 * @param couponIds the couponIds to set
	 */
	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}
	
	/**
	 * @param money the money to set
	 */
	public void setMoney(String money) {
		this.money = money;
	}
	/**
	 * @param orderid the orderid to set
	 */
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	/**
	 * @param teacherId the teacherId to set
	 */
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	

}
