/*
 * Collects one feedback message through setters only, so the object can be filled but not read
 * back through its own methods.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Feedback: text, contact and up to three picture urls.
 */
public class THXChatInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String content;
	private String contact_way;
	/**
	 * Three separate fields hold the picture urls, and any slot that is never set stays null.
	 */
	private String img_oneurl;
	private String img_twourl;
	private String img_threeurl;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContact_way(String contact_way) {
		this.contact_way = contact_way;
	}

	public void setImg_oneurl(String img_oneurl) {
		this.img_oneurl = img_oneurl;
	}

	public void setImg_twourl(String img_twourl) {
		this.img_twourl = img_twourl;
	}

	public void setImg_threeurl(String img_threeurl) {
		this.img_threeurl = img_threeurl;
	}
}
