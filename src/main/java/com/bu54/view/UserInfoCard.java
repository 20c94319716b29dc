/*
 * A horizontal LinearLayout that holds an Account; setAccount stores it and then calls refresh.
 */
package com.bu54.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.bu54.bean.Account;

public class UserInfoCard extends LinearLayout{

	private Account account;
	public UserInfoCard(Context c){
		// Starts with a null account.
		this(c,null);
	}
	
	public UserInfoCard(Context c, Account account){
		super(c);
		setAccount(account);
	}

	public void setAccount(Account account){
		this.account = account;
		refresh();
	}
	
	private void refresh(){
		
	}
}
