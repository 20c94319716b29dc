package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One payment method switch from the start-up config.
 */
public class PayMethodVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
