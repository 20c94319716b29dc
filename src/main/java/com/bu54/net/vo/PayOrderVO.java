/*
 * Setter-only request holder: an order id, a user id and a target status are filled in and never
 * read back here.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request that changes the status of one order.
 */
public class PayOrderVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;
	private String user_id;
	/**
	 * Any string is accepted as the status.
	 */
	private String status;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
