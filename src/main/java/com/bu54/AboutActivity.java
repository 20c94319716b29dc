/*
 * Shows the about screen with the version name, the introduction text and tappable phone rows.
 * onCreate sets the layout, initView binds the texts and makes this activity the click listener of
 * each row, and initValue sets up the custom action bar. onClick sends each clicked id to a
 * Util.call.
 */
package com.bu54;

import com.bu54.activity.*;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.util.Util;
import com.bu54.util.VersionUtil;
import com.bu54.view.CustomActionbar;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView about_introduce,about_version;
	private CustomActionbar mcustab = new CustomActionbar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
		initValue();
	}

	private void initView() {
		about_introduce = (TextView) findViewById(R.id.about_introduce);
		about_version=(TextView)findViewById(R.id.about_version);
		about_version.setText(VersionUtil.getVersionName(this));
		findViewById(R.id.linear_setting_4).setOnClickListener(this);
		findViewById(R.id.tall_bj).setOnClickListener(this);
		findViewById(R.id.tall_tj).setOnClickListener(this);
		findViewById(R.id.tall_wf).setOnClickListener(this);
		findViewById(R.id.tall_xa).setOnClickListener(this);
		about_introduce.setText(R.string.introduce);
	}

	private void initValue() {
		// The action bar is set up before its left area gets this activity as listener.
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("关于我们");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.ab_standard_leftlay:
			this.finish();
			break;
		// This row calls Util.call without a number; the four rows below pass their own.
		case R.id.linear_setting_4:
			Util.call(AboutActivity.this);
			break;
		case R.id.tall_bj:
			Util.call(AboutActivity.this,BJ_CALL_NUMBER);
			break;
		case R.id.tall_tj:
			Util.call(AboutActivity.this,TJ_CALL_NUMBER);
			break;
		case R.id.tall_wf:
			Util.call(AboutActivity.this,WF_CALL_NUMBER);
			break;
		case R.id.tall_xa:
			Util.call(AboutActivity.this,XA_CALL_NUMBER);
			break;
		// Any other id does nothing.
		default:
			break;
		}
	}
	
	/**
	 * These are the numbers onClick passes for the four rows.
	 */
	private final String BJ_CALL_NUMBER="01055500001";
	private final String TJ_CALL_NUMBER="02255500002";
	private final String WF_CALL_NUMBER="05355500003"; 
	private final String XA_CALL_NUMBER="02955500004";

}
