/*
 * Holds three Strings, primobile, vericode and yid, in a Serializable holder whose getters and
 * setters only read and write them.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class SMSVO implements Serializable
{

	/**
	 * All three fields stay null until set.
	 */
	private String primobile;
	private String vericode;
	private String yid;

	public String getPrimobile()
	{
		return primobile;
	}

	public String getVericode()
	{
		return vericode;
	}

	public String getYid()
	{
		return yid;
	}

	public void setPrimobile(String primobile)
	{
		this.primobile = primobile;
	}

	public void setVericode(String vericode)
	{
		this.vericode = vericode;
	}

	public void setYid(String yid)
	{
		this.yid = yid;
	}

}
