package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of praises and their total count.
 */
public class PraiseListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PraiseVO> list;
	private Integer total;

	public List<PraiseVO> getList() {
		return list;
	}

	public Integer getTotal() {
		return total;
	}
}
