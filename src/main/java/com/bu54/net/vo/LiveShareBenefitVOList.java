/*
 * Wraps a list of LiveShareBenefitVO with order_count and amount kept as Strings. The totals are
 * set by hand and not computed from the list, so they can disagree with its size or sum.
 */
package com.bu54.net.vo;

import java.util.List;

public class LiveShareBenefitVOList {

	private String order_count;
	private String amount;
	private List<LiveShareBenefitVO> list;
	public String getAmount() {
		return amount;
	}
	public List<LiveShareBenefitVO> getList() {
		return list;
	}
	public String getOrder_count() {
		return order_count;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setList(List<LiveShareBenefitVO> list) {
		this.list = list;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	
	
}
