/*
 * Collects one withdrawal through setters only.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Withdrawal of money to a bank card.
 */
public class WithdrawPayRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	/**
	 * Money and balance are text, so this class makes no numeric or range check on either.
	 */
	private String money;
	private String balance;
	private String bankId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
}
