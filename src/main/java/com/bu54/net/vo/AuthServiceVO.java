/*
 * Serializable teacher service settings: a unit price, a service state and an auth state. All
 * three are strings, and nothing here checks their values against the states the field comments
 * list.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class AuthServiceVO implements Serializable {

	/**
	 * Explicit version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 单价 整数为元，小数为分
	 */
	private String unitPrice;
	/**
	 * 老师服务开启状态, open:开启 close:关闭
	 */
	private String service_status;
	/**
	 *  "waiting":待认证，"waitingpay":待支付，"finish":已认证，"failed":认证失败", "none":无认证
	 */
	private String auth_status;
	public String getAuth_status() {
		return auth_status;
	}
	public String getService_status() {
		return service_status;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setAuth_status(String auth_status) {
		this.auth_status = auth_status;
	}
	public void setService_status(String service_status) {
		this.service_status = service_status;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	
}
