package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Answer of an order push: the payment serial number handed to the pay channel.
 */
public class OrderPushPayResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tn;

	public String getTn() {
		return tn;
	}
}
