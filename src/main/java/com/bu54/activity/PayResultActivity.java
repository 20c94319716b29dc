/*
 * Shows the outcome of a payment, chosen by the integer "type" extra: 0, 1 and 2 each get their
 * own icon, message, button label and title, while any other value leaves the layout defaults. The
 * extras are read before initViews and initTitle, which both branch on resultType. For types 0 and
 * 1, the title-bar back area and the main button both open MainActivity with CLEAR_TOP and set
 * result 4611, with type 0 also asking for the order list. Other types just close the page.
 */
package com.bu54.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitle titleBar;
    private LinearLayout bankLayout;
    private ImageView resultIcon;
    private TextView phoneText;
    private TextView descText;
    private Button completeButton;
    /**
     * Stays 0 when the intent or its "type" extra is missing, so such a launch shows the type-0
     * screen.
     */
    private int resultType;
    private Button shareButton;
    private boolean yuyueOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.pay_result);
        setContentView(titleBar.getMViewGroup());

        Intent intent = getIntent();
        if (intent != null) {
            resultType = intent.getIntExtra("type", 0);
            yuyueOrder = intent.getBooleanExtra("isYuyueOrder", false);
        }

        initViews();
        initTitle();
    }

    @Override
    public void finish() {
        // Only type 2 logs this analytics event on leaving.
        if (2 == resultType) {
            MobclickAgent.onEvent(this, "zhifushibai_back");
        }
        super.finish();

    }

    private void initViews() {

        resultIcon = (ImageView) findViewById(R.id.iv);
        bankLayout = (LinearLayout) findViewById(R.id.withDrawSelectBankLayout);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; the user places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });
        descText = (TextView) findViewById(R.id.tv1);
        completeButton = (Button) findViewById(R.id.CompleteButton);
        shareButton = (Button) findViewById(R.id.button_share);
        completeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // A value outside 0 to 2 leaves the layout's default icon, texts and visibility unchanged.
        if (0 == resultType) {
            resultIcon.setImageResource(R.drawable.pager_three_start);
            completeButton.setText("确定");
            descText.setText("线下支付已提交！");
            bankLayout.setVisibility(View.GONE);

        } else if (1 == resultType) {
            resultIcon.setImageResource(R.drawable.pay_sucess_new);
            completeButton.setText("我的课程");
            descText.setText("支付成功！");
            bankLayout.setVisibility(View.GONE);
            // The share button is made visible only for type 1.
            shareButton.setVisibility(View.VISIBLE);
        } else if (2 == resultType) {
            MobclickAgent.onEvent(this, "zhifushibai_enter");
            resultIcon.setImageResource(R.drawable.pay_errer_new);
            completeButton.setText("重新支付");
            descText.setText("支付失败！");
            // The bank layout is shown only for type 2 and hidden for 0 and 1.
            bankLayout.setVisibility(View.VISIBLE);

        }
    }

    private void initTitle() {
        // For types outside 0 to 2 no title is set.
        String title = "";
        if (0 == resultType) {
            title = "下单成功";
            titleBar.setTitleText(title);
        } else if (1 == resultType) {
            title = "支付成功";
            titleBar.setTitleText(title);
        } else if (2 == resultType) {
            title = "支付失败";
            titleBar.setTitleText(title);
        }
        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1 and 0 do not call finish; CLEAR_TOP removes this page only when a
                // MainActivity already sits below it in the task. Both extras go to MainActivity,
                // and "orderList" is added only for type 0.
                if (1 == resultType) {
                    Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(MainActivity.MOVE_FLAG,
                            1);
                    intent.putExtra("flag", 2);
                    startActivity(intent);
                    setResult(4611);
                } else if (0 == resultType) {
                    Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(MainActivity.MOVE_FLAG,
                            1);
                    intent.putExtra("flag", 2);
                    intent.putExtra("orderList", true);
                    startActivity(intent);
                    setResult(4611);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.CompleteButton:
                // Same routing as the title-bar handler, except that any other type logs the retry
                // analytics event before closing.
                if (1 == resultType) {
                    Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(MainActivity.MOVE_FLAG,
                            1);
                    intent.putExtra("flag", 2);
                    startActivity(intent);
                    setResult(4611);
                } else if (0 == resultType) {
                    Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(MainActivity.MOVE_FLAG,
                            1);
                    intent.putExtra("flag", 2);
                    intent.putExtra("orderList", true);
                    startActivity(intent);
                    setResult(4611);

                } else {
                    MobclickAgent.onEvent(this, "zhifushibai_chongxinzhifu");
                    finish();
                }
                break;
            case R.id.button_share:
                // The share page URL joins the WAP address with the share path from GlobalCache,
                // and its right button is set to share.
                Intent intent = new Intent(PayResultActivity.this,H5MainActivity.class);
                intent.putExtra(H5MainActivity.FLAG_TITLE_FILED,"代金券");
                intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON
                        ,H5MainActivity.SHARE);
                intent.putExtra(H5MainActivity.FLAG_URL_FILED,
                        GlobalCache.getWAP_ADDRESS() +
                                GlobalCache.getInstance().getShareUrl());
                startActivity(intent);
                break;
            default:
                break;
        }

    }
}
