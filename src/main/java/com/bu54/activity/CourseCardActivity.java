/*
 * Hosts a CourseCardFragment under a title bar titled "我的课程". onCreate puts a new fragment into
 * layout_content; the back area of the title bar calls finish.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bu54.R;
import com.bu54.fragment.CourseCardFragment;
import com.bu54.view.CustomTitle;

public class CourseCardActivity extends BaseActivity {

    CourseCardFragment cardFragment;
	
    /**
     * Adds nothing to Activity.finish; it only calls super.
     */
    @Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CustomTitle titleBar = new CustomTitle(this, 5);
		titleBar.setContentLayout(R.layout.activity_course_card);
		setContentView(titleBar.getMViewGroup());
		titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitleText("我的课程");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
        cardFragment=new CourseCardFragment();
		// replace runs on every onCreate, so after recreation a fresh fragment takes the place of
		// any restored instance.
		ft.replace(R.id.layout_content,cardFragment);
		ft.commit();

	}
}
