/*
 * Setter-only request: a user id and a new pay password are stored as given and not read back
 * here.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request that sets a new pay password.
 */
public class SetpayPwdRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String newpaypwd;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setNewpaypwd(String newpaypwd) {
		this.newpaypwd = newpaypwd;
	}
}
