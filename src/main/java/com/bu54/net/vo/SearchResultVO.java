package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a live search: the lives, the replays (lubo) and the paging info.
 */
public class SearchResultVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<LiveOnlineVO> resultList;
	private List<LiveOnlineVO> luboList;
	private SearchVO pageInfo;

	public List<LiveOnlineVO> getResultList() {
		return resultList;
	}

	public void setResultList(List<LiveOnlineVO> resultList) {
		this.resultList = resultList;
	}

	public List<LiveOnlineVO> getLuboList() {
		return luboList;
	}

	public SearchVO getPageInfo() {
		return pageInfo;
	}
}
