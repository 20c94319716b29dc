/*
 * Holds invoice details: head and head type, invoice type and content, the order_id and code, the
 * creator's id, and the receiving province, city and address. Every field is public as well as
 * having a getter and setter. Code can therefore read or assign the fields directly, and the
 * accessors add no checks or conversion.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class InvoicesVO implements Serializable {

	/**
	 * A fixed serialVersionUID lets instances serialized before a compatible change still
	 * deserialize.
	 */
	private static final long serialVersionUID = 6667935867395009296L;

	/**
	 * pid is stored as given; nothing in this class ties it to order_id or create_user_id.
	 */
	public String pid;

	public String invoices_head_type;

	public String invoices_type;

	public String invoices_content;

	/** 发票抬头 */
	public String invoices_head;

	public String order_id;

	public String code;

	public String create_user_id;

	/** 收票人地址 */
	public String address;

	/** 省份 */
	public String provice;

	/** 收票人城市 */
	public String city;

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getCode() {
		return code;
	}

	public String getCreate_user_id() {
		return create_user_id;
	}

	public String getInvoices_content() {
		return invoices_content;
	}

	public String getInvoices_head() {
		return invoices_head;
	}

	public String getInvoices_head_type() {
		return invoices_head_type;
	}

	public String getInvoices_type() {
		return invoices_type;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getPid() {
		return pid;
	}

	public String getProvice() {
		return provice;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public void setInvoices_content(String invoices_content) {
		this.invoices_content = invoices_content;
	}

	public void setInvoices_head(String invoices_head) {
		this.invoices_head = invoices_head;
	}

	public void setInvoices_head_type(String invoices_head_type) {
		this.invoices_head_type = invoices_head_type;
	}

	public void setInvoices_type(String invoices_type) {
		this.invoices_type = invoices_type;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setProvice(String provice) {
		this.provice = provice;
	}

}
