/*
 * Holds the fields of a payment answer, each as read-only text through a getter.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * WeChat pay parameters of an order.
 */
public class WxOrderPushPayResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	/**
	 * package is a Java keyword and cannot name a field, so this one is called packages, and any
	 * mapping by field name must use that spelling.
	 */
	private String packages;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackages() {
		return packages;
	}

	public String getSign() {
		return sign;
	}
}
