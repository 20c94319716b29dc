package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Sets one value (for example a reason) on the row with this id.
 */
public class TableColValueVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String value;

	public void setId(String id) {
		this.id = id;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
