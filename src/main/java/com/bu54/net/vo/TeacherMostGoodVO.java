/*
 * Carries the same four good values as TeacherGoodVO under camel-case names, with goodId and
 * goodLevel public and goodName and goodSort declared after the accessors; its serialVersionUID is
 * fixed for Java serialization.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class TeacherMostGoodVO implements Serializable {

	private static final long serialVersionUID = -7247335863839444868L;
	public String goodId;
	public String goodLevel;
	public String getGoodId() {
		return goodId;
	}
	public String getGoodLevel() {
		return goodLevel;
	}
	public String getGoodName() {
		return goodName;
	}
	public String getGoodSort() {
		return goodSort;
	}
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}
	public void setGoodLevel(String goodLevel) {
		this.goodLevel = goodLevel;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public void setGoodSort(String goodSort) {
		this.goodSort = goodSort;
	}
	private String goodName;
	private String goodSort;
	
}
