/*
 * Serializable push badge settings for an app function entry. Each string field has a default that
 * holds until a setter or deserializer replaces it.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class AppFuncResponsePushVo implements Serializable {
	private String push_id = "";
	private String push_display = "servercontrol";// servercontrol:(由服务器控制)
													// App启动控制
	private String push_disappear = "click_once";// (点击一次消失)
	/**
	 * Defaults to dotonly. The field comment lists count and text as the other modes, but nothing
	 * here checks the value against them.
	 */
	private String push_model = "dotonly";// 展示方式: dotonly(红点),count(显示推送数目),text(显示文字)

	public String getPush_disappear() {
		return push_disappear;
	}

	public String getPush_display() {
		return push_display;
	}

	public String getPush_id() {
		return push_id;
	}

	public String getPush_model() {
		return push_model;
	}

	public void setPush_disappear(String push_disappear) {
		this.push_disappear = push_disappear;
	}

	public void setPush_display(String push_display) {
		this.push_display = push_display;
	}

	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}

	public void setPush_model(String push_model) {
		this.push_model = push_model;
	}

}
