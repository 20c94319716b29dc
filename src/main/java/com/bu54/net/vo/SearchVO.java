/*
 * Serves as both request and answer holder: tag and params can only be set, total can only be
 * read, and page and pageSize allow both.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Search request (tag tells what is searched) and the paging info of its answer.
 */
public class SearchVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tag;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * A boxed Integer, so getTotal returns null until filled, and unboxing that null into an int
	 * throws.
	 */
	private Integer total;
	private KeyDicVO params;

	public SearchVO() {
	}

	/**
	 * Stores the number's decimal text; for example, new SearchVO(3) gives tag "3".
	 */
	public SearchVO(int tag) {
		this.tag = String.valueOf(tag);
	}

	public void setTag(String tag) {
		this.tag = tag;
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

	public Integer getTotal() {
		return total;
	}

	public void setParams(KeyDicVO params) {
		this.params = params;
	}
}
