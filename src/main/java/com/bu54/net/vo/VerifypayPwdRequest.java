/*
 * Carries a user id and pay password through setters only, so neither can be read back through
 * this class.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request that checks a user's pay password.
 */
public class VerifypayPwdRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String paypwd;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setPaypwd(String paypwd) {
		this.paypwd = paypwd;
	}
}
