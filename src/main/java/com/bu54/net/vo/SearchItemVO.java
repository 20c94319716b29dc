package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One choice of a search filter: its id and the name shown.
 */
public class SearchItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String searchId;
	private String searchName;

	public SearchItemVO() {
	}

	public SearchItemVO(String searchId, String searchName) {
		this.searchId = searchId;
		this.searchName = searchName;
	}

	public String getSearchId() {
		return searchId;
	}

	public String getSearchName() {
		return searchName;
	}
}
