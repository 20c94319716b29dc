package com.bu54.activity;

import android.os.Bundle;
import android.view.View;

import com.bu54.R;

/**
 * The one-time tip that points at search, shown over the home page; a tap anywhere closes it.
 */
public class SearchGuide extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionBar();
		setContentView(R.layout.activity_search_guide);
		findViewById(R.id.layout_search_guide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
