/*
 * Hosts an OldSearchFragment and copies the search-related intent extras into its arguments. A
 * static field exposes the most recently created instance until that activity is destroyed.
 */
package com.bu54.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bu54.R;
import com.bu54.fragment.OldSearchFragment;
import com.bu54.util.LogUtil;

public class TeacherListActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null when no instance is
	 * live. Destroying any instance clears it.
	 */
	private static Activity instance;

	public static Activity getInstance() {
		return instance;
	}

	@Override
	public void finish() {
		// Logs the call, then finishes as usual.
		LogUtil.d("teacherlist finish");
		super.finish();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_teacher_list);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		OldSearchFragment fragment = new OldSearchFragment();
		Bundle arguments = new Bundle();
		// The optional extras are copied only when present, so the fragment can tell an absent key
		// from an empty value.
		if (getIntent().hasExtra("search")) {
			arguments.putString("search", getIntent().getStringExtra("search"));
		}
		if (getIntent().hasExtra("history")) {
			arguments.putString("history",
					getIntent().getStringExtra("history"));
		}
		if (getIntent().hasExtra("cityCode")) {
			arguments.putString("cityCode",
					getIntent().getStringExtra("cityCode"));
		}
		if (getIntent().hasExtra("mobile")) {
			arguments.putString("mobile", getIntent().getStringExtra("mobile"));
		}
		if (getIntent().hasExtra("adress")) {
			arguments.putString("adress", getIntent().getStringExtra("adress"));
		}
		if (getIntent().hasExtra("date")) {
			arguments.putString("date", getIntent().getStringExtra("date"));
		}
		// The "level" extra is stored under the key "temp_level".
		if (getIntent().hasExtra("level")) {
			arguments.putString("temp_level",
					getIntent().getStringExtra("level"));
		}
		// These four keys are always put, holding null when the extra is missing.
		arguments.putString("subjectcode",
				getIntent().getStringExtra("subjectcode"));
		arguments.putString("subjectname",
				getIntent().getStringExtra("subjectname"));
		arguments.putString("gradecode",
				getIntent().getStringExtra("gradecode"));
		arguments.putString("gradename",
				getIntent().getStringExtra("gradename"));

		fragment.setArguments(arguments);

		// The fragment replaces whatever occupies the content container.
		transaction.replace(R.id.teach_list_layout_content, fragment);

		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
