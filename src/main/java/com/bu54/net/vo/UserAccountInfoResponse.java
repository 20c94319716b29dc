/*
 * Serializable account summary of strings that a caller fills through setters: payment-password
 * state, monthly totals, balances and an account number. Two fields start with display defaults.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class UserAccountInfoResponse implements Serializable{
	/**
	 * Fixed serialization version; changing it breaks deserialization of copies serialized
	 * earlier.
	 */
	private static final long serialVersionUID = -993515692849473261L;
	private String pay_pwd;//空为未设置
	private String count;//本月学豆收取总数
	private String total_amount;//本月学豆收益
	private String  confirm_status;//0未提交资料
	private String bursary;//工资

 
	private String amount;//竞价余额
	private String preamount;//竞价预计余额
	/**
	 * The floor of 0 in the comment is not enforced here, because the setter stores whatever it is
	 * given.
	 */
	private String xuedou_pream;//学豆预计（本月收益减去提现申请金额），最小为0
	private String xuedou_amount;//学豆账户（收入），正整数
	private String account_no;//微信openid
	
	private String remark;
	private String account_type;
	private String user_id;
	/**
	 * Starts as "0", so getGross_wages returns "0" rather than null until a setter replaces it,
	 * and setGross_wages(null) does make it null.
	 */
	private String gross_wages="0";//老师个人当月工资
	/**
	 * The placeholder ranking text is returned until setRanking is called, so callers can show it
	 * without a null check.
	 */
	private String ranking="暂无排名";//学豆收益排名
	public String getAccount_no() {
		return account_no;
	}
	
	public String getAccount_type() {
		return account_type;
	}
	public String getAmount() {
		return amount;
	}
	public String getBursary() {
		return bursary;
	}
	public String getConfirm_status() {
		return confirm_status;
	}
	public String getCount() {
		return count;
	}
	public String getGross_wages() {
		return gross_wages;
	}
	public String getPay_pwd() {
		return pay_pwd;
	}
	
	public String getPreamount() {
		return preamount;
	}
	public String getRanking() {
		return ranking;
	}
	public String getRemark() {
		return remark;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getXuedou_amount() {
		return xuedou_amount;
	}
	
	public String getXuedou_pream() {
		return xuedou_pream;
	}
	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}
	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setBursary(String bursary) {
		this.bursary = bursary;
	}
	public void setConfirm_status(String confirm_status) {
		this.confirm_status = confirm_status;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setGross_wages(String gross_wages) {
		this.gross_wages = gross_wages;
	}
	public void setPay_pwd(String pay_pwd) {
		this.pay_pwd = pay_pwd;
	}
	public void setPreamount(String preamount) {
		this.preamount = preamount;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setXuedou_amount(String xuedou_amount) {
		this.xuedou_amount = xuedou_amount;
	}
	public void setXuedou_pream(String xuedou_pream) {
		this.xuedou_pream = xuedou_pream;
	}
	 
}
