/*
 * Pairs a list of teacher profile objects with a separate total count; nothing ties total to the
 * list's size, so callers must set both.
 */
package com.bu54.net.vo;

import java.util.List;

public class TeacherProfileVOList {
	private int total;
	
	private List<TeacherProfileVO> list;

	public List<TeacherProfileVO> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public void setList(List<TeacherProfileVO> list) {
		this.list = list;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
