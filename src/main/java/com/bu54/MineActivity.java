/*
 * Opens the user's own area. Without a login it starts LoginActivity and closes itself; otherwise
 * it logs an analytics event, hides the action bar, and puts a BehindMenuFragment into the
 * layout_content container.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bu54.slidingmenu.BehindMenuFragment;
import com.bu54.util.GlobalCache;
import com.umeng.analytics.MobclickAgent;

public class MineActivity extends BaseActivity {
	Fragment fragment;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate so the flag is already in place while the base class runs its
    	// onCreate.
    	isNeedLogin(true);
    	super.onCreate(savedInstanceState);
    	
        GlobalCache gCache = GlobalCache.getInstance();
        if(!gCache.isLogin()) {
        	Intent intent = new Intent(this, LoginActivity.class);
        	startActivity(intent);
        	finish();
        	// Returning here skips the analytics, layout and fragment setup for a closed activity.
        	return;
        }
		MobclickAgent.onEvent(this, "enter_mine");
		hideActionBar();
		setContentView(R.layout.activity_student_class_list);
		
		FragmentManager fragmentManager =getSupportFragmentManager();
		FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
		fragment = new BehindMenuFragment();
		fragmentTransaction.replace(R.id.layout_content, fragment);
		fragmentTransaction.commit();
	}

}
