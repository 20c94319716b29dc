/*
 * Holds a published item: its content, url, user_id and type, plus a set of wx-prefixed title,
 * content, image and link strings, all with plain accessors. The data list holds further
 * FocusPublishVO instances. One object can therefore act as a wrapper around a list of items of
 * its own type.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class FocusPublishVO implements Serializable{
	/**
	 * data is null until set, so a caller iterating it must check for null. Nested items may carry
	 * their own data lists in turn.
	 */
	private List<FocusPublishVO> data;
	private String content;
	private String url;
	private String user_id;
	private String wxcontent;
	private String wximgUrl;
	private String wxlinkUrl;
	private String wxtitle;
	private String type;
	
	public String getContent() {
		return content;
	}

	public List<FocusPublishVO> getData() {
		return data;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getUser_id() {
		return user_id;
	}
	public String getWxcontent() {
		return wxcontent;
	}
	public String getWximgUrl() {
		return wximgUrl;
	}
	public String getWxlinkUrl() {
		return wxlinkUrl;
	}
	public String getWxtitle() {
		return wxtitle;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setData(List<FocusPublishVO> data) {
		this.data = data;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setWxcontent(String wxcontent) {
		this.wxcontent = wxcontent;
	}
	public void setWximgUrl(String wximgUrl) {
		this.wximgUrl = wximgUrl;
	}
	public void setWxlinkUrl(String wxlinkUrl) {
		this.wxlinkUrl = wxlinkUrl;
	}
	public void setWxtitle(String wxtitle) {
		this.wxtitle = wxtitle;
	}
}
