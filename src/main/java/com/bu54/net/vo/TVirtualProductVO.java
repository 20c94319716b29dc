/*
 * Holds one virtual product as read-only text fields.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * A virtual product (xuedou package) for sale.
 */
public class TVirtualProductVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String img_url;
	/**
	 * Price and amount are Strings, so parse them before computing totals.
	 */
	private String price;
	private String amount;
	private String remark;

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getPrice() {
		return price;
	}

	public String getAmount() {
		return amount;
	}

	public String getRemark() {
		return remark;
	}
}
