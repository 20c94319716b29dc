/*
 * Shows a swipeable pager of images whose paths arrive as one comma-separated intent extra, with
 * the action bar titled from the title extra. onCreate builds the action bar and pager; onStart
 * then jumps to the page index in the optional moveto extra. Tapping the action bar's left area
 * finishes the activity.
 */
package com.bu54;

import com.bu54.activity.*;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bu54.adapter.SnratingBigPicAdapter;
import com.bu54.view.CustomActionbar;

public class SnratingBigPicActivity extends BaseActivity implements View.OnClickListener{

	private CustomActionbar mcustab = new CustomActionbar();
	private ViewPager mPicsViewPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate_bigpic);
		initActionBar();
		initView();
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText(getIntent().getStringExtra("title"));
		mcustab.getleftlay().setOnClickListener(SnratingBigPicActivity.this);
	}

	private void initView() {
		String imagesource = getIntent().getStringExtra("imagesource");
		// Each comma-separated piece becomes one page, so a string with no commas gives a single
		// page.
		String[] imagePths = imagesource.split(",");
		if(imagePths==null||imagePths.length==0){
			return;
		}
		mPicsViewPage = (ViewPager) findViewById(R.id.viewpager_pics);
		SnratingBigPicAdapter adapter = new SnratingBigPicAdapter(this,R.layout.item_certificate_item,imagePths);
		mPicsViewPage.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Bundle extras = getIntent().getExtras();
		// mPicsViewPage stays null when initView returned early, and the jump is then skipped.
		if(mPicsViewPage!=null&&extras!=null&&extras.containsKey("moveto")){
			int moveto = extras.getInt("moveto");
			mPicsViewPage.setCurrentItem(moveto);
		}
	}

}
