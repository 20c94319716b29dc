package com.bu54.net.vo;

/**
 * Account of a user, as the account services answer it.
 */
public class UserAccountVO extends StudentInfoVO {

	private static final long serialVersionUID = 1L;
}
