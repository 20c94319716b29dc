/*
 * Shows the bursary detail list under a standard title bar. onCreate sets the content view first,
 * then initTitleBar finds the container that addIncomeDetailView fills with a
 * PaymentIncomeDetailView. Analytics events are sent when the screen is entered and whenever it
 * finishes.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.bu54.R;
import com.bu54.view.CustomTitle;
import com.bu54.view.PaymentIncomeDetailView;
import com.umeng.analytics.MobclickAgent;

public class BursarymentIncomeDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private CustomTitle titleBar;
    private PaymentIncomeDetailView incomeDetailView;
    private RelativeLayout contentLayout;

    /**
     * Needs the content view set in onCreate, since the container is found by id here.
     */
    private void initTitleBar() {
        titleBar.setTitleText("助学金明细");
        titleBar.getleftlay().setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.paymentIncomeDetailLayout);
    }

    private void readDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    private void addIncomeDetailView() {
        // The detail view is created in mode 6 and added to the container; its data callback is
        // ignored.
        incomeDetailView = new PaymentIncomeDetailView(this, 6);
        incomeDetailView.setDataListener(new PaymentIncomeDetailView.DataListener() {
            @Override
            public void setHaveData(boolean isData) {
            }
        });
        contentLayout.addView(incomeDetailView);
    }

    @Override
    public void finish() {
        // Overriding finish logs the exit event for every closing path, including the title bar's
        // back area.
        MobclickAgent.onEvent(this, "shouzhimingxi_back");
        super.finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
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
        MobclickAgent.onEvent(this, "zhuxuejinmingxi_enter");
        // The title bar wraps the list layout, and its view group becomes the activity's whole
        // content.
        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.activity_bursaryinfo_list);
        setContentView(titleBar.getMViewGroup());
        initTitleBar();
        addIncomeDetailView();
        readDisplayMetrics();
    }
}
