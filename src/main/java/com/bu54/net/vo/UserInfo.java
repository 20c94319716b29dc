/*
 * Holds four text fields of a teacher's details, each read-only through a getter with no setter,
 * so they cannot be changed through this class.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * A teacher as shown in an online consultation record.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gender;
	private String avatar_new;
	private String major_name;
	private String agency_name;

	public String getGender() {
		return gender;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public String getMajor_name() {
		return major_name;
	}

	public String getAgency_name() {
		return agency_name;
	}
}
