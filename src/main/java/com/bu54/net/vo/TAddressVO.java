/*
 * Holds one address with read and write accessors for every field except user_id, which can only
 * be set. Its coordinates are stored as text, unlike the BigDecimal ones in StudentProfileSVO.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One address of a user.
 */
public class TAddressVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String address_desc;
	/**
	 * Latitude and longitude are Strings, so a caller must parse them before any distance math; no
	 * range is checked here.
	 */
	private String latitude;
	private String longitude;
	private String province;
	private String city;
	private String area;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * No getter exists, so user_id can be set but not read back through this class.
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAddress_desc() {
		return address_desc;
	}

	public void setAddress_desc(String address_desc) {
		this.address_desc = address_desc;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
