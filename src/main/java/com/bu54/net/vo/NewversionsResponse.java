package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Version check answer; exist is "1" when a newer version exists.
 */
public class NewversionsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String exist;

	public String getExist() {
		return exist;
	}
}
