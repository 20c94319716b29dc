/*
 * Holds only a user id, set through a setter and never read here.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Report that a user shared.
 */
public class ShareVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
