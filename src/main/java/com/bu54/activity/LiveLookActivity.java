/*
 * TITLES gives both the page count and the tab labels, so pages and tabs stay in step. Each page
 * is a fragment created from its index alone. The tab strip is bound after the adapter is set, so
 * it can read the titles.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bu54.R;
import com.bu54.fragment.LiveLookItemFragment;
import com.bu54.view.CustomTitle;
import com.bu54.view.PagerSlidingTabStrip;

/**
 * "观播": live rooms to watch, one LiveLookItemFragment page per live status (coming, live,
 * recorded), in the order of the fragment's positions.
 */
public class LiveLookActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The order has to match the positions LiveLookItemFragment.newInstance interprets; one more
	 * entry adds one more page and tab.
	 */
	private static final String[] TITLES = { "预告", "直播", "录播" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomTitle titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_live_look);
		setContentView(titleBar.getMViewGroup());
		titleBar.setTitleText("观播");
		titleBar.getleftlay().setOnClickListener(this);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_live_look);
		// FragmentPagerAdapter keeps created fragments in the fragment manager and calls getItem
		// only for a position that has none yet.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return LiveLookItemFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		((PagerSlidingTabStrip) findViewById(R.id.tabs_live_look)).setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		// The title's back area is the only view wired to this listener.
		finish();
	}
}
