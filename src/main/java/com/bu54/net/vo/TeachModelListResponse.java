package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One teaching model of the meta data.
 */
public class TeachModelListResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String model;

	public int getId() {
		return id;
	}

	public String getModel() {
		return model;
	}
}
