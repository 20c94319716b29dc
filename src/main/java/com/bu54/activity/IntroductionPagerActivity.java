/*
 * Runs a full-screen, four-page introduction in a ViewPager whose AnimationIndictorAdapter both
 * supplies the pages and receives page-change events. The first page's animation starts on the
 * first window-focus gain. When the fourth page's animation ends, the local version code is saved
 * under "versionCode", SelectGradeActivity is started with flag 2, and this activity finishes.
 */
package com.bu54.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bu54.R;
import com.bu54.util.Utils;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.AnimationView;
import com.bu54.view.IndictorAnimationView1;
import com.bu54.view.IndictorAnimationView2;
import com.bu54.view.IndictorAnimationView3;
import com.bu54.view.IndictorAnimationView4;
import com.bu54.view.wheel.widget.adapter.AnimationIndictorAdapter;
import com.umeng.analytics.MobclickAgent;

public class IntroductionPagerActivity extends Activity {
	private ViewPager mViewPager;

	private AnimationIndictorAdapter mAdapter;

	private AnimationView view1;
	private AnimationView view2;
	private AnimationView view3;
	private IndictorAnimationView4 view4;
	/**
	 * Set on the first focus gain so that later focus changes, such as coming back from another
	 * window, do not replay the first page's animation.
	 */
	boolean pager1AnimPlayed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Window window = getWindow();

		MobclickAgent.onEvent(this, "firstStartApp_ToFindTeacher");

		// FLAG_TRANSLUCENT_NAVIGATION exists only from API 19, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}

		setContentView(R.layout.start_pager);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		
		mAdapter = new AnimationIndictorAdapter(this);
		
		view1 = new IndictorAnimationView1(this);
		view2 = new IndictorAnimationView2(this);
		view3 = new IndictorAnimationView3(this);
		view4 = new IndictorAnimationView4(this);

		mAdapter.addView(view1);
		mAdapter.addView(view2);
		mAdapter.addView(view3);
		mAdapter.addView(view4);

		mViewPager.setAdapter(mAdapter);
		// The adapter is also the page-change listener, so page switches reach the same object
		// that holds the four views.
		mViewPager.setOnPageChangeListener(mAdapter);
		view4.setAnimationViewListener(new IndictorAnimationView4.AnimationViewListener() {

			@Override
			public void onAnimationEnd() {
				// 标志第一次登录标识
				UtilSharedPreference.saveString(IntroductionPagerActivity.this,
                        "versionCode", Utils.getLocalVersionCode(IntroductionPagerActivity.this));
				Intent intent = new Intent(IntroductionPagerActivity.this,
						SelectGradeActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);
				// Finishing takes the introduction off the back stack, so Back from the next
				// screen does not return here.
				finish();
			}
		});
	}

	/**
	 * 首次获得焦点时播放第一页动画
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d("fbb", "hasFocus:" + hasFocus);
		if (hasFocus && !pager1AnimPlayed) {
			pager1AnimPlayed = true;
			view1.startAnimation();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
