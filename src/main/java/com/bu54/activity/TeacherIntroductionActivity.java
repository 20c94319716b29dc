/*
 * Shows a teacher's introduction read from the intent extras. The title uses the EXTRA_NAME extra,
 * and the back control finishes the screen.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.view.CustomTitle;

public class TeacherIntroductionActivity extends BaseActivity {

	/**
	 * Keys that callers use to pass the name and the introduction text.
	 */
	public static final String EXTRA_NAME = "nikName";
	public static final String EXTRA_INTRODUCTION = "introduction";

	private CustomTitle title;

	private void initTitleBar() {
		// String concatenation turns a missing name into "null" in the title.
		title.setTitleText(getIntent().getStringExtra(EXTRA_NAME) + "的简介");
		title.getleftlay().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showIntroduction() {
		Intent intent = getIntent();
		// Without the introduction extra, the text view keeps whatever the layout gives it.
		if (intent.hasExtra(EXTRA_INTRODUCTION)) {
			TextView textView = (TextView) findViewById(R.id.textview_content1);
			textView.setText(intent.getStringExtra(EXTRA_INTRODUCTION));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.activity_introduction);
		setContentView(title.getMViewGroup());
		
		initTitleBar();
		showIntroduction();
	}

}
