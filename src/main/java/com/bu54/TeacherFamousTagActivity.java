/*
 * A single-field editor that passes the tag text back to its caller through the activity result.
 * Nothing is sent to the server here.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.activity.BaseActivity;
import com.bu54.view.CustomActionbar;

/**
 * Edits the teacher's famous-teacher tags. Reads "famoustag" and returns the edited text under
 * "famoustag" with RESULT_OK; the caller saves it with the rest of the profile.
 */
public class TeacherFamousTagActivity extends BaseActivity implements View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	private EditText mEditTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_famous_tag);
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("名师标签");
		mcustab.getleftlay().setOnClickListener(this);
		mEditTag = (EditText) findViewById(R.id.edit_famous_tag);
		String famoustag = getIntent().getStringExtra("famoustag");
		// A missing or empty extra leaves the field blank. Otherwise the cursor is placed after
		// the prefilled text.
		if (!TextUtils.isEmpty(famoustag)) {
			mEditTag.setText(famoustag);
			mEditTag.setSelection(famoustag.length());
		}
		findViewById(R.id.buttonok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.buttonok:
			// The text is trimmed before the check, so input made only of spaces is rejected like
			// empty input.
			String famoustag = mEditTag.getText().toString().trim();
			if (TextUtils.isEmpty(famoustag)) {
				Toast.makeText(this, "请输入名师标签", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("famoustag", famoustag);
			// Leaving through the back area finishes without setResult, so the caller gets the
			// default cancelled result and keeps its old tag.
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
