/*
 * Shows MyTeacherFragment under a title bar titled 我的老师, whose back area closes the activity.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bu54.R;
import com.bu54.fragment.MyTeacherFragment;
import com.bu54.view.CustomTitle;

public class MyTeacherActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle titleBar;

    /**
     * replace swaps out any fragment already in layout_content, so only one MyTeacherFragment sits
     * there even if onCreate runs again.
     */
    private void initContent() {
        titleBar.setTitleText("我的老师");
        titleBar.getleftlay().setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.layout_content, new MyTeacherFragment());
        ft.commit();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back area is the only view registered here, and tapping it closes
            // the screen.
            case R.id.ab_standard_leftlay:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 5);
        // The content layout is attached before initContent, so layout_content exists when the
        // fragment transaction commits.
        titleBar.setContentLayout(R.layout.activity_my_teacher_view);
        setContentView(titleBar.getMViewGroup());
        initContent();
    }
}
