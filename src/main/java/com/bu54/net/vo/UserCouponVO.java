/*
 * Holds one coupon for display and also serves as a request to use it. Descriptive fields are read
 * through getters, while coupon_id, user_id, from_id, order_amount and course_type can only be
 * set. The selected field has both accessors, so a choice can be marked and read.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One coupon of a user, and the request that uses it.
 */
public class UserCouponVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String coupon_id;
	private String user_id;
	private String from_id;
	private String title;
	private String description;
	private String remark;
	private String type;
	private String coupon_type;
	private String voucher_type;
	/**
	 * money and amount_limit are text, so parse them, for instance with BigDecimal, before any
	 * comparison.
	 */
	private String money;
	private String amount_limit;
	/**
	 * A double, so fractional hours such as 1.5 fit, but sums can round: 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double hours;
	private String yxday;
	private int yy_num; // how many coupons can be used
	private String order_amount;
	private String course_type;
	/**
	 * A primitive boolean that defaults to false, so a new coupon starts unselected.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getRemark() {
		return remark;
	}

	public String getType() {
		return type;
	}

	public String getCoupon_type() {
		return coupon_type;
	}

	public String getVoucher_type() {
		return voucher_type;
	}

	public String getMoney() {
		return money;
	}

	public String getAmount_limit() {
		return amount_limit;
	}

	public double getHours() {
		return hours;
	}

	public String getYxday() {
		return yxday;
	}

	public int getYy_num() {
		return yy_num;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
