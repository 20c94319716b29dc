/*
 * Read-only item: no method assigns the fields, so the int id stays 0 until something sets it,
 * while both strings default to null.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One protection item of the meta data.
 */
public class ProtectionListResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String protection;
	private String remark;

	public int getId() {
		return id;
	}

	public String getProtection() {
		return protection;
	}

	public String getRemark() {
		return remark;
	}
}
