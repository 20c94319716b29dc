/*
 * Bean for a payment push request: order, teacher and user ids, transaction and order type, pay
 * method, amount and description, balance, bursary, reward id and coupon ids as Strings, plus a
 * BigDecimal coupon amount. The only logic is in getOrderid, which picks between orderid and
 * reward_id by type.
 */
package com.bu54.net.vo;

import java.math.BigDecimal;

public class OrderPushPayRequest {
	private String orderid;// 订单id
	private String teacheraId;// 老师Id
	private String userid;// 用户Id
	private String transtype;// 交易类型

	private String type;// 订单类型
	private String pay_method;
	private String orderamount;// 交易金额
	private String orderdescription;// 交易描述
	private String beforeorderNum;
	private String balance;// 账户余额
	private String bursary;// 津贴
	private String reward_id;//打赏订单id
	private String couponIds;//优惠券id 
	/**
	 * Starts at BigDecimal zero, so getCouponMoney returns 0 rather than null when never set,
	 * though setCouponMoney(null) still stores null.
	 */
	private BigDecimal couponMoney = new BigDecimal(0);
	
	public String getBalance() {
		return balance;
	}
	public String getBeforeorderNum() {
		return beforeorderNum;
	}
	public String getBursary() {
		return bursary;
	}
	public String getCouponIds() {
		return couponIds;
	}
	public BigDecimal getCouponMoney() {
		return couponMoney;
	}
	public String getOrderamount() {
		return orderamount;
	}
	public String getOrderdescription() {
		return orderdescription;
	}
	/**
	 * For type "2" or "3" this returns reward_id, otherwise orderid. For example, with orderid "A"
	 * and reward_id "R", type "2" gives "R" and type "1" gives "A". Comparing as "2".equals(type)
	 * lets a null type fall through without an exception. For type 2 or 3 with no reward_id set,
	 * the result is null even when orderid is filled.
	 */
	public String getOrderid() {
		//类型2、3直接用打赏id
		if("2".equals(type))
			return reward_id;
		if("3".equals(type)) {
			return reward_id;
		}
		// Reached for a null type and for any type other than "2" and "3".
		return orderid;
	}
	public String getPay_method() {
		return pay_method;
	}
	/**
	 * Returns the raw reward_id whatever the type, so it can equal getOrderid's result for types 2
	 * and 3.
	 */
	public String getReward_id() {
		return reward_id;
	}
	public String getTeacheraId() {
		return teacheraId;
	}
	public String getTranstype() {
		return transtype;
	}
	public String getType() {
		return type;
	}
	public String getUserid() {
		return userid;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setBeforeorderNum(String beforeorderNum) {
		this.beforeorderNum = beforeorderNum;
	}
	public void setBursary(String bursary) {
		this.bursary = bursary;
	}
	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}
	public void setCouponMoney(BigDecimal couponMoney) {
		this.couponMoney = couponMoney;
	}
	public void setOrderamount(String orderamount) {
		this.orderamount = orderamount;
	}
	public void setOrderdescription(String orderdescription) {
		this.orderdescription = orderdescription;
	}
	/**
	 * The stored value is still kept, but getOrderid skips it while type is "2" or "3".
	 */
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}
	public void setReward_id(String reward_id) {
		this.reward_id = reward_id;
	}
	public void setTeacheraId(String teacheraId) {
		this.teacheraId = teacheraId;
	}
	public void setTranstype(String transtype) {
		this.transtype = transtype;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	
}
