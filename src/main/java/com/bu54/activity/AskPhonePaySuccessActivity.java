/*
 * Shows the screen reached after a phone appointment has been paid for, with three exits wired to
 * one click handler. onCreate builds the title bar first, because it also installs the content
 * layout. The title's left area closes this screen. The online button opens AskPhoneMyListActivity
 * on top of this screen. The right-hand text returns to MainActivity.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bu54.R;
import com.bu54.view.CustomTitle;

/**
 * 电话预约支付成功
 */
public class AskPhonePaySuccessActivity extends BaseActivity implements View.OnClickListener{
    private CustomTitle customTitle;
    

    private Button onlineButton;  //在线预约按钮
    private LinearLayout containerLayout;
    private String teacherId;
    
    /**
     * Looks up views from the content layout, so it must run after initTitleBar has set the
     * content view.
     */
    private void initViews() {
        onlineButton=(Button)findViewById(R.id.online_linear);
        containerLayout=(LinearLayout)findViewById(R.id.ll_1);
        onlineButton.setOnClickListener(this);
    }
    
    private void initTitleBar() {
        customTitle = new CustomTitle(this,5);
        customTitle.getleftlay().setOnClickListener(this);
        customTitle.setTitleText("电话预约");
        customTitle.setRightText("返回首页");
        customTitle.setRightTextColor(Color.parseColor("#50d8c0"));
        customTitle.getrightlay().setOnClickListener(this);
        customTitle.setContentLayout(R.layout.activity_ask_phone_pay_success);
        setContentView(customTitle.getMViewGroup());
    }
    
    @Override
    public void onClick(View v) {
        // Each id matches a listener registered here: the two title areas in initTitleBar and
        // online_linear in initViews.
        switch (v.getId()) {
        case R.id.ab_standard_leftlay: {
            finish();
            break;
        }
        case R.id.online_linear: {
            // This screen is not finished, so back from the list returns here.
            startActivity(new Intent(this, AskPhoneMyListActivity.class));
            break;
        }
        case R.id.ab_standard_rightlay: {
            Intent gohomeIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP closes the activities stacked above an existing MainActivity, and the
            // explicit finish() also removes this screen. The extra MOVE_FLAG is sent with the
            // value 0.
            gohomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gohomeIntent.putExtra(MainActivity.MOVE_FLAG, 0);
            startActivity(gohomeIntent);
            finish();
            break;
        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initTitleBar();
        Intent intent = getIntent();
        teacherId=intent.getStringExtra("teacherId");
        initViews();
    }
}
