/*
 * Collects order and account query arguments through setters only, with paging set by currentPage
 * and pageSize.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request about a user's orders and account, with paging.
 */
public class UserInfoRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String payOrderId;
	/**
	 * Both a single and a plural order id field exist, and nothing here checks that only one of
	 * them is set.
	 */
	private String payOrderIds;
	private String statue; // statuses, comma separated
	private String type;
	/**
	 * Primitive ints default to 0, so a request whose paging is never set carries page 0 and size
	 * 0.
	 */
	private int currentPage;
	private int pageSize;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public void setPayOrderIds(String payOrderIds) {
		this.payOrderIds = payOrderIds;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
