/*
 * Hosts the article list fragment in the content area for logged-in users. Anyone else is sent to
 * LoginActivity and this screen closes before any layout is set.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bu54.R;
import com.bu54.fragment.ArticleListFragment;
import com.bu54.util.GlobalCache;

public class ArticleListActivity extends BaseActivity {

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The early return keeps the fragment transaction from running after finish.
		if (!GlobalCache.getInstance().isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_student_class_list);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new ArticleListFragment();
		ft.replace(R.id.layout_content, fragment);
		ft.commit();
	}
}
