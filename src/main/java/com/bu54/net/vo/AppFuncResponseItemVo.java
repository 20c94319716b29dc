/*
 * Serializable entry of an app function list that combines an id, a name and an event id with
 * three nested parts for display, push badge and click action. The strings start empty but the
 * nested parts start null, so callers must check ui, push and click before using them.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class AppFuncResponseItemVo implements Serializable {
	private String appid = "";
	private String appname = "";
	private AppFuncResponseUiVo ui = null;
	private AppFuncResponsePushVo push = null;
	private AppFuncResponseClickVo click = null;
	private String umeng_eventid = "";

	public String getAppid() {
		return appid;
	}

	public String getAppname() {
		return appname;
	}

	public AppFuncResponseClickVo getClick() {
		return click;
	}

	public AppFuncResponsePushVo getPush() {
		return push;
	}

	public AppFuncResponseUiVo getUi() {
		return ui;
	}

	public String getUmeng_eventid() {
		return umeng_eventid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setClick(AppFuncResponseClickVo click) {
		this.click = click;
	}

	public void setPush(AppFuncResponsePushVo push) {
		this.push = push;
	}

	public void setUi(AppFuncResponseUiVo ui) {
		this.ui = ui;
	}

	public void setUmeng_eventid(String umeng_eventid) {
		this.umeng_eventid = umeng_eventid;
	}
}
