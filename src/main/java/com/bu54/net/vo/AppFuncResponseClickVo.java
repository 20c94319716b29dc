/*
 * Serializable click target for an app function entry: a link mode and a URL. Both start as empty
 * strings, so the getters return "" rather than null until a value is set.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class AppFuncResponseClickVo implements Serializable {
	/**
	 * 跳转的方式
	 */
	private String link_mode = "";

	/**
	 * URL数据
	 */
	private String url = "";

	public String getLink_mode() {
		return link_mode;
	}

	public String getUrl() {
		return url;
	}

	public void setLink_mode(String link_mode) {
		this.link_mode = link_mode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
