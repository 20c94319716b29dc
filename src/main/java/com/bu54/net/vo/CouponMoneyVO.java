/*
 * Groups coupon ids, an amount and a coupon money value as strings; the fields are
 * package-private, so classes outside this package reach them only through the accessors.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class CouponMoneyVO implements Serializable{
	
	String coupon_ids;//优惠券ids
	String amount;//当前任务 用户能用的最大金额
	String coupon_money;
	public String getAmount() {
		return amount;
	}
	public String getCoupon_ids() {
		return coupon_ids;
	}
	public String getCoupon_money() {
		return coupon_money;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setCoupon_ids(String coupon_ids) {
		this.coupon_ids = coupon_ids;
	}
	public void setCoupon_money(String coupon_money) {
		this.coupon_money = coupon_money;
	}
	
}
