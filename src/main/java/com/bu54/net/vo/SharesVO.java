package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Share switch after a comment; isshow_mark "1" opens the share page.
 */
public class SharesVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isshow_mark;
	private String show_shareurlone;

	public String getIsshow_mark() {
		return isshow_mark;
	}

	public String getShow_shareurlone() {
		return show_shareurlone;
	}
}
