package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request of a page of ratings of one kind (type) for a user.
 */
public class SnRatingParamVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String userId;
	private String snIds;
	private int currentPage;
	private int pageSize;

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSnIds(String snIds) {
		this.snIds = snIds;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
