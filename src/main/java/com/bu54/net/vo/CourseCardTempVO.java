/*
 * Pairs a list of course card entries with a unit price string; the fields are public and also
 * exposed through accessors, so both paths share the same state.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class CourseCardTempVO implements Serializable {
	private static final long serialVersionUID = -5696649582117783709L;
	
	public List<CourseCardVO> getList() {
		return list;
	}
	public String getUnit_price() {
		return unit_price;
	}
	public void setList(List<CourseCardVO> list) {
		this.list = list;
	}
	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}
	public List<CourseCardVO> list;//课时卡明细
	public String unit_price;//课时卡单价，元

}
