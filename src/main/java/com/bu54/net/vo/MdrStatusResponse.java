package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Status answer of a card binding or withdrawal; "0" means success.
 */
public class MdrStatusResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;

	public String getStatus() {
		return status;
	}
}
