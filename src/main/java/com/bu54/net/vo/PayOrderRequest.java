/*
 * Collects one order request's values through setters only; no getter reads them back, and nothing
 * checks that an order id or teacher id is present.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request about one pay order (cancel, delete, buy hours).
 */
public class PayOrderRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;
	/**
	 * A string, not a number, so the hour count is passed on exactly as the caller formats it.
	 */
	private String total_hours;
	private String teacher_id;
	private String mobile;
	private String teacher_card_id;
	private String fromid;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setTotal_hours(String total_hours) {
		this.total_hours = total_hours;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTeacher_card_id(String teacher_card_id) {
		this.teacher_card_id = teacher_card_id;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}
}
