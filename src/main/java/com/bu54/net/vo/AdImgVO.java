/*
 * Serializable holder of four string fields for an ad image. Each field is public and also has a
 * plain getter and setter.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class AdImgVO implements Serializable {
	/**
	 * 序列化的时候用到，不可随便变更
	 */
	private static final long serialVersionUID = -6787188627653310326L;
	/**
	 * Because the fields are public, callers can bypass the setters, and the accessors add no
	 * checks either way.
	 */
	public String area_id;
	public String code;
	public String style;
	public String type;

	public String getArea_id() {
		return area_id;
	}

	public String getCode() {
		return code;
	}

	public String getStyle() {
		return style;
	}

	public String getType() {
		return type;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setType(String type) {
		this.type = type;
	}

}
