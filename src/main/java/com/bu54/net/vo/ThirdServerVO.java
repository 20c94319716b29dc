/*
 * Sends third-party identity details through setters; token and isbind are the only fields that
 * can be read back, through their getters.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Login through a third party account; isbind "1" when it is bound to a user.
 */
public class ThirdServerVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String openid;
	private String nickname;
	private String avatar;
	private String gender;
	private String user_account;
	private String token;
	/**
	 * A String, so compare it with equals rather than ==; writing "1".equals(getIsbind()) also
	 * copes with null.
	 */
	private String isbind;

	public void setType(String type) {
		this.type = type;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getToken() {
		return token;
	}

	public String getIsbind() {
		return isbind;
	}
}
