/*
 * Shows messages for a logged-in user. It starts LoginActivity and finishes when there is no
 * login; otherwise it logs an analytics event, hides the action bar, and puts the contacts pager
 * fragment from FragmentFactory into the layout_content container.
 */
package com.bu54.activity;

import com.bu54.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bu54.fragment.FragmentFactory;
import com.bu54.util.GlobalCache;
import com.umeng.analytics.MobclickAgent;

public class MessageActivity extends BaseActivity {
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        GlobalCache gCache = GlobalCache.getInstance();
        if(!gCache.isLogin()) {
        	Intent intent = new Intent(this, LoginActivity.class);
        	startActivity(intent);
        	finish();
        	// Returning here keeps a finishing activity from setting its layout or committing a
        	// fragment.
        	return;
        }
		MobclickAgent.onEvent(this, "enter_message");
		hideActionBar();
		setContentView(R.layout.activity_student_class_list);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.layout_content, FragmentFactory.getmContactsPagerFragment());
		fragmentTransaction.commit();
	}
}
