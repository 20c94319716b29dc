/*
 * Serves as both a read entry and a request: user_id and amount can only be set, while liushui,
 * create_time, type_name and amount_n can only be read.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One xuedou account entry, and the request that cashes xuedou.
 */
public class XuedouAccountVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String liushui;
	private String create_time;
	private String type_name;
	private String amount;
	private String amount_n;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLiushui() {
		return liushui;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getType_name() {
		return type_name;
	}

	/**
	 * amount has only a setter, so the only amount that can be read here is amount_n.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount_n() {
		return amount_n;
	}
}
