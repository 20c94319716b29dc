package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of ratings and their total count.
 */
public class SnRatingParamResponseSVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SnRatingSVO> snRatingList;
	private int total;

	public List<SnRatingSVO> getSnRatingList() {
		return snRatingList;
	}

	public int getTotal() {
		return total;
	}
}
