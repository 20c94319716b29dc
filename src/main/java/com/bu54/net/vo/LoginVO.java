/*
 * Serializable login request that holds the account, password, an optional token, and device
 * details such as system type and version, device name, screen and wifi MAC, all as Strings with
 * plain accessors. With no serialVersionUID declared, the computed one shifts whenever fields are
 * added or removed.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class LoginVO implements Serializable {
	
	private String useraccount;
	/**
	 * pwd is stored exactly as passed to setPwd, and nothing in this class transforms it.
	 */
	private String pwd;
	
	private String system_type;
	private String device_name;
	private String screen;
	private String system_ver;
	private String wifi_mac;
	/**
	 * token is a separate field, and nothing here needs it or the password to be present.
	 */
	private String token;
	public String getDevice_name() {
		return device_name;
	}
	public String getPwd() {
		return pwd;
	}
	public String getScreen() {
		return screen;
	}
	public String getSystem_type() {
		return system_type;
	}
	public String getSystem_ver() {
		return system_ver;
	}
	public String getToken() {
		return token;
	}
	public String getUseraccount() {
		return useraccount;
	}
	public String getWifi_mac() {
		return wifi_mac;
	}
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setScreen(String screen) {
		this.screen = screen;
	}
	public void setSystem_type(String system_type) {
		this.system_type = system_type;
	}
	public void setSystem_ver(String system_ver) {
		this.system_ver = system_ver;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}
	public void setWifi_mac(String wifi_mac) {
		this.wifi_mac = wifi_mac;
	}


	
	
	
	
}
