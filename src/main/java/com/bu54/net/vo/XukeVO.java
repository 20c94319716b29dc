/*
 * Serializable request holding an order id and a number of hours as strings.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class XukeVO  implements Serializable{
//转让课时请求Model
	private static final long serialVersionUID = -298916287730551391L;
	/**
	 * Both fields are public, so they can be set directly without the setters.
	 */
	public String order_id;//关联 original_order_id
	public String total_hours;//转让总课时：最大值 original_total_hours, 分段单位 =半小时


	public String getOrder_id() {
		return order_id;
	}
	public String getTotal_hours() {
		return total_hours;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setTotal_hours(String total_hours) {
		this.total_hours = total_hours;
	}
}
