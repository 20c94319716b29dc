/*
 * Shows whether the mail request succeeded, based on the boolean "type" extra read in onCreate. On
 * success only the first button is shown. On failure a message, a failure icon and both buttons
 * appear. A button click may set result code 100, which makes EmailEditActivity close too, while
 * the title-bar back button finishes without a result.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.view.CustomTitle;

public class EmailSendResultActivity extends BaseActivity implements
        View.OnClickListener {

    private CustomTitle titleBar;
    private Button firstButton, secondButton;
    private TextView messageView;
    private ImageView resultIcon;
    private boolean success;

    private void initViews() {
        resultIcon = (ImageView) findViewById(R.id.iv);
        messageView = (TextView) findViewById(R.id.tv1);
        secondButton = (Button) findViewById(R.id.bt_2);
        firstButton = (Button) findViewById(R.id.bt_1);

        Button nextButton;
        // Runs after success has been read in onCreate, because this choice decides which buttons
        // are visible and receive clicks.
        if (success) {
            firstButton.setText("返回学员讲义");
            secondButton.setVisibility(View.GONE);
            nextButton = firstButton;
        } else {
            messageView.setText("邮件发送失败！");
            resultIcon.setImageResource(R.drawable.img_tran_fail);
            secondButton.setVisibility(View.VISIBLE);
            nextButton = secondButton;
            firstButton.setOnClickListener(this);
        }
        nextButton.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initTitleBar() {
        titleBar.setTitleText("邮件发送");
        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // After success the first button returns 100, so the edit screen closes as well. After
            // failure it returns no result, which leaves the user on the edit screen to retry.
            case R.id.bt_1:
                if (success) {
                    setResult(100);
                }
                finish();
                break;
            // The second button exists only in the failure state and always returns 100, giving up
            // on sending.
            case R.id.bt_2:
                setResult(100);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.email_send_reult);
        this.setContentView(titleBar.getMViewGroup());
        success = getIntent().getBooleanExtra("type", false);
        if (success) {

        } else {

        }
        initViews();
        initTitleBar();
    }
}
