/*
 * Carries the fields of an Alipay order request as strings, with plain getters and setters.
 * Amounts are kept as text, e.g. "100.00", so no parsing or rounding happens here. A main method
 * builds a sample request and prints it wrapped in a ZJsonResponse via toJson, which gives a quick
 * manual look at the serialized shape.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class AlipayOrderRequest {

	private String teacheraId;// 教师ID
	private String userid;// 用户ID
	private String body; // 订单描述
	private String subjectName; // 商品名称
	/**
	 * Kept as text, so its format, decimals included, is whatever the caller writes.
	 */
	private String orderamount;// 订单金额
	private String couponIds; // 选中的优惠券id（多个用逗号分隔）
	private String orderid;// 订单编号
	private String beforeorderNum;// 预扣单号
	private String bursary;// 教育基金
	private String balance;// 粮票

	/**
	 * Runs outside the app: it sets four fields and leaves the other six null, so the printed
	 * output also shows how toJson treats null fields.
	 */
	public static void main(String[] args) {
		AlipayOrderRequest aoq = new AlipayOrderRequest();
		aoq.setUserid("10");
		aoq.setBody("商品详情");
		aoq.setOrderamount("100.00");
		aoq.setSubjectName("商品名称");

		// The request is set as the response's data, so the printout shows these fields as they
		// appear inside the wrapper.
		ZJsonResponse<AlipayOrderRequest> response = new ZJsonResponse<AlipayOrderRequest>();
		response.setData(aoq);
		System.out.println(response.toJson());
	}

	public String getBalance() {
		return balance;
	}

	public String getBeforeorderNum() {
		return beforeorderNum;
	}

	public String getBody() {
		return body;
	}

	public String getBursary() {
		return bursary;
	}

	public String getCouponIds() {
		return couponIds;
	}

	public String getOrderamount() {
		return orderamount;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getTeacheraId() {
		return teacheraId;
	}

	public String getUserid() {
		return userid;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBeforeorderNum(String beforeorderNum) {
		this.beforeorderNum = beforeorderNum;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setBursary(String bursary) {
		this.bursary = bursary;
	}

	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}

	public void setOrderamount(String orderamount) {
		this.orderamount = orderamount;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setTeacheraId(String teacheraId) {
		this.teacheraId = teacheraId;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
