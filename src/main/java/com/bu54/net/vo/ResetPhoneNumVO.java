/*
 * Carries the inputs for changing an account's phone number: origphoneno, newphoneno, phonetype,
 * user_id, useraccount and vercode, all Strings. The public fields are mirrored by getters and
 * setters that only read and write them.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class ResetPhoneNumVO implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized forms compatible across compatible changes.
	 */
	private static final long serialVersionUID = -5925995285018669041L;
	/**
	 * Public, so direct writes bypass the setters, and no format check is applied to either phone
	 * number.
	 */
	public String newphoneno;
	public String origphoneno;
	public String phonetype;
	public String user_id;
	public String useraccount;
	public String vercode;

	public String getNewphoneno()
	{
		return newphoneno;
	}

	public String getOrigphoneno()
	{
		return origphoneno;
	}

	public String getPhonetype()
	{
		return phonetype;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public String getUseraccount()
	{
		return useraccount;
	}

	public String getVercode()
	{
		return vercode;
	}

	public void setNewphoneno(String newphoneno)
	{
		this.newphoneno = newphoneno;
	}

	public void setOrigphoneno(String origphoneno)
	{
		this.origphoneno = origphoneno;
	}

	public void setPhonetype(String phonetype)
	{
		this.phonetype = phonetype;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public void setUseraccount(String useraccount)
	{
		this.useraccount = useraccount;
	}

	public void setVercode(String vercode)
	{
		this.vercode = vercode;
	}
}
