/*
 * Screen that wraps its layout in a CustomTitle bar titled with the video label, hosts an
 * ImageGridFragment in the content area, and closes when the title's left area is tapped.
 */
package com.bu54.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.view.CustomTitle;

public class ImageGridActivity extends BaseActivity {
	public CustomTitle mCustom;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_student_class_list);
		setContentView(mCustom.getMViewGroup());

		// The tag lookup stops a second fragment from being added when the activity is re-created
		// and the fragment manager has already restored the first one.
		if (getSupportFragmentManager().findFragmentByTag("ImageGridActivity") == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.layout_content, new ImageGridFragment(), "ImageGridActivity");
			ft.commit();
		}
		
		mCustom.setTitleText("视频");
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
	}

}
