/*
 * Serializable wrapper that pairs one account summary with a list of entries, each passed in and
 * read back through plain accessors.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class XuedouAccountListVO implements Serializable {
//账户收益排名Model
	private UserAccountInfoResponse info;
	private List<XuedouAccountVO> list;
	public UserAccountInfoResponse getInfo() {
		return info;
	}
	public List<XuedouAccountVO> getList() {
		return list;
	}
	public void setInfo(UserAccountInfoResponse info) {
		this.info = info;
	}
	public void setList(List<XuedouAccountVO> list) {
		this.list = list;
	}

}
