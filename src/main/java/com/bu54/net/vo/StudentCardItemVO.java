package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request about the course card items of one order.
 */
public class StudentCardItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
