/*
 * Holds one courseware detail row: its own id, a cw_id, an s_type string and a url. Getters and
 * setters pass values through unchanged, and the fixed serialVersionUID keeps serialized instances
 * readable.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class LiveCoursewareDetailVO implements Serializable {

	private static final long serialVersionUID = -6542789076223330525L;
	private String cw_id;
	private String id;
	private String s_type;
	private String url;

	public String getCw_id() {
		return cw_id;
	}

	public String getId() {
		return id;
	}

	public String getS_type() {
		return s_type;
	}

	public String getUrl() {
		return url;
	}

	public void setCw_id(String cw_id) {
		this.cw_id = cw_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setS_type(String s_type) {
		this.s_type = s_type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
