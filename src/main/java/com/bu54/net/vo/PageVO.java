/*
 * Builds a list request: callers fill the filters through setters that have no matching getters,
 * while page and pageSize can be both set and read.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Paging request: page number, page size and the filters of a list request.
 */
public class PageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String orderId;
	/**
	 * Start values for page and pageSize, so an unset request asks for page 1 of size 10; the
	 * setters accept any int, including zero or negative, without a check.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String param_name;
	private String params;
	private String area_id;
	private String money;
	private String course_type;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setParam_name(String param_name) {
		this.param_name = param_name;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}
}
