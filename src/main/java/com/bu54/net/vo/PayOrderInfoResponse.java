/*
 * Carries the result of creating a payment order: order id, order amount, bursary, amount, subject
 * name, teacher id, user id and body text, all as Strings. It is a Serializable holder with
 * getters and setters only, and has no logic or validation.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class PayOrderInfoResponse implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 8513662332131333942L;

	private String orderId;
	/**
	 * orderAmount, bursary and amount are independent Strings, and nothing here relates them
	 * arithmetically.
	 */
	private String orderAmount;
	private String bursary;
	private String amount;
	private String subjectName;
	private String teacherId;
	private String user_id;
	private String bodyStr;

	public String getAmount()
	{
		return amount;
	}

	public String getBodyStr()
	{
		return bodyStr;
	}

	public String getBursary()
	{
		return bursary;
	}

	public String getOrderAmount()
	{
		return orderAmount;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getSubjectName()
	{
		return subjectName;
	}

	public String getTeacherId()
	{
		return teacherId;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public void setBodyStr(String bodyStr)
	{
		this.bodyStr = bodyStr;
	}

	public void setBursary(String bursary)
	{
		this.bursary = bursary;
	}

	public void setOrderAmount(String orderAmount)
	{
		this.orderAmount = orderAmount;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public void setSubjectName(String subjectName)
	{
		this.subjectName = subjectName;
	}

	public void setTeacherId(String teacherId)
	{
		this.teacherId = teacherId;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

}
