/*
 * Serializable top-level reply for the app function list: a version, a display type, a template
 * name and the list of entries. Version 1, "list" and "default" are the starting values. The data
 * list stays null until set, so an absent list can be told apart from an empty one.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class AppFuncResponseVo implements Serializable  {
	private int version = 1;//版本号
	private String display_type = "list";//list为左右li格式
	private String templet_name = "default";
	private List<AppFuncResponseItemVo> data = null;

	public List<AppFuncResponseItemVo> getData() {
		return data;
	}

	public String getDisplay_type() {
		return display_type;
	}

	public String getTemplet_name() {
		return templet_name;
	}

	public int getVersion() {
		return version;
	}

	public void setData(List<AppFuncResponseItemVo> data) {
		this.data = data;
	}

	public void setDisplay_type(String display_type) {
		this.display_type = display_type;
	}

	public void setTemplet_name(String templet_name) {
		this.templet_name = templet_name;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	
}
