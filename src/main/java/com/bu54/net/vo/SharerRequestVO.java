package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request of the share contents of one kind (type) for a user and city.
 */
public class SharerRequestVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String user_id;
	private String area_id;
	private String from_id;

	public void setType(String type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}
}
