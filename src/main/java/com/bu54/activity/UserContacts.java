/*
 * Shows a usage agreement in a WebView, loaded from the WAP address plus "contract/" plus a file
 * name. The file name defaults to user.html, an ASSEST_RESOURCE_FILED extra replaces it, and
 * pay.html also switches the title.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bu54.R;
import com.bu54.net.HttpUtils_2;
import com.bu54.view.CustomTitle;

/**
 * 使用协议界面
 * 
 */
public class UserContacts extends BaseActivity implements
		android.view.View.OnClickListener {
	private CustomTitle titleBar;
	WebView webView;

	public static String ASSEST_RESOURCE_FILED = "assess_filed";
	public static String PAY_CONTACTS_FILE = "pay.html";
	public static String	 USE_CONTACTS_FILE = "user.html";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_user_contacts);
		setContentView(titleBar.getMViewGroup());
	    webView = (WebView) findViewById(R.id.contacts_webview);
        
		titleBar.getleftlay().setOnClickListener(this);
		titleBar.setTitleText("使用协议");
		Intent intent = getIntent();
		String assetfile = "user.html";
		Bundle data = intent.getExtras();
		if (data != null && data.containsKey(ASSEST_RESOURCE_FILED)) {
			assetfile = data.getString(ASSEST_RESOURCE_FILED);
			// The comparison ignores case, so PAY.HTML switches the title too.
			if(assetfile.equalsIgnoreCase(PAY_CONTACTS_FILE)){
				titleBar.setTitleText("支付协议");
			}
		}
		// e.g. an extra of pay.html loads WAP_ADDRESS + "contract/pay.html".
		String url = HttpUtils_2.WAP_ADDRESS+"contract/"+assetfile;
		webView.loadUrl(url);

	}

}
