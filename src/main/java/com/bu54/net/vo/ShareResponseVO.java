package com.bu54.net.vo;

import java.io.Serializable;

/**
 * What to share (title, text, image, link) and the text of the share button.
 */
public class ShareResponseVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String button;
	private String share_title;
	private String share_info;
	private String avater;
	private String share_url;
	private String sharestatus; // "1" when sharing is offered

	public String getContent() {
		return content;
	}

	public String getButton() {
		return button;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_info() {
		return share_info;
	}

	public String getAvater() {
		return avater;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getSharestatus() {
		return sharestatus;
	}
}
