/*
 * Shows MineFragment in the content area for a logged-in user; otherwise opens the login screen
 * and closes itself. isNeedLogin(true) is set before super.onCreate, and the login state is read
 * from GlobalCache afterwards.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bu54.R;
import com.bu54.fragment.MineFragment;
import com.bu54.util.GlobalCache;

public class MineActivity extends BaseActivity {
	Fragment mineFragment;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNeedLogin(true);
		super.onCreate(savedInstanceState);
		if (GlobalCache.getInstance().isLogin()) {
			setContentView(R.layout.activity_student_class_list);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			mineFragment = new MineFragment();
			// replace swaps the fragment in, so only this one sits in layout_content.
			transaction.replace(R.id.layout_content, mineFragment);
			transaction.commit();
		} else {
			startActivity(new Intent(MineActivity.this,LoginActivity.class));
			finish();
		}

	}

}
