/*
 * Carries one follow change: userId and createUserId can only be set, while status can be both set
 * and read.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Follow or unfollow of a user (status) by createUserId.
 */
public class UserFollowVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String createUserId;
	/**
	 * Text, so compare its values as strings.
	 */
	private String status;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
