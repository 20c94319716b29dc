/*
 * Shows the payment income and expense details in a two-page ViewPager, with a tab line under the
 * two tab labels that follows swipes. Six detail views are built up front with types 0 to 5. The
 * adapter picks one per page according to tabType, and returns POSITION_NONE so that
 * notifyDataSetChanged after a filter choice rebuilds both pages. The type 0 and type 3 views
 * report whether they have data. updateRightButton uses those flags to show the title-bar filter
 * button only when the current page has data. Entering and leaving the screen each log an
 * analytics event.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;
import com.bu54.view.PaymentIncomeDetailView;
import com.umeng.analytics.MobclickAgent;

public class PaymentIncomeDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView myFollowTab;
    private TextView followMyTab;
    private TextView filterAllText;
    private TextView filterOutText;
    private TextView filterInText;
    private ViewPager viewPager;
    /**
     * Last selected page, used as the starting point of the tab line during a swipe.
     */
    private int currentPage;
    private PaymentIncomeDetailView myFollowViewIn;
    private PaymentIncomeDetailView myFollowViewOut;
    private PaymentIncomeDetailView myFollowViewAll;
    private PaymentIncomeDetailView followMyViewIn;
    private PaymentIncomeDetailView followMyViewOut;
    private PaymentIncomeDetailView followMyViewAll;
    private ImageView tabLine;
    private int screenWidth;
    private CustomTitle titleBar;
    /**
     * Set only by the listeners of the type 0 and type 3 views, so it stays unchanged while
     * another filter is shown.
     */
    private boolean firstTabHasData;
    private boolean secondTabHasData;
    /**
     * Filter value read by instantiateItem: 0 selects the type 0/3 views, 1 the type 1/4 views,
     * and 2 the type 2/5 views.
     */
    private int tabType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "shouzhimingxi_enter");

        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.activity_paymentinfo_list);
        setContentView(titleBar.getMViewGroup());

        // Order matters here. initDetailViews assigns tabLine, and initTabLine
        // then resizes it.
        initTitleBar();
        initDetailViews();
        initTabLine();

    }

    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "shouzhimingxi_back");
        super.finish();
    }

    private void initTitleBar() {

        titleBar.setTitleText("收支明细");
        titleBar.getleftlay().setOnClickListener(this);

    }

    /**
     * Width is half the screen, capped at 70 px: on a 1080 px screen, 540 is cut to 70, and on a
     * 120 px screen the line stays 60.
     */
    private void initTabLine() {

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLine
                .getLayoutParams();
        layoutParams.width = (screenWidth / 2);

        if (screenWidth / 2 > 70)
            layoutParams.width = 70;

        tabLine.setLayoutParams(layoutParams);

    }

    private void initDetailViews() {

        myFollowViewAll = new PaymentIncomeDetailView(this, 0);
        myFollowViewAll.setDataListener(new PaymentIncomeDetailView.DataListener() {
            @Override
            public void setHaveData(boolean hasData) {
                firstTabHasData = hasData;
                updateRightButton();
            }
        });
        myFollowViewIn = new PaymentIncomeDetailView(this, 1);
        myFollowViewOut = new PaymentIncomeDetailView(this, 2);

        followMyViewAll = new PaymentIncomeDetailView(this, 3);
        followMyViewAll.setDataListener(new PaymentIncomeDetailView.DataListener() {
            @Override
            public void setHaveData(boolean hasData) {
                secondTabHasData = hasData;
                updateRightButton();
            }
        });
        followMyViewIn = new PaymentIncomeDetailView(this, 4);
        followMyViewOut = new PaymentIncomeDetailView(this, 5);

        // pagerAdapter is a field initializer, so it already exists here even though it is
        // declared further down.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        myFollowTab = (TextView) findViewById(R.id.tv_my_guanzhu);
        followMyTab = (TextView) findViewById(R.id.tv_guanzhu_my);
        myFollowTab.setOnClickListener(this);
        followMyTab.setOnClickListener(this);
        tabLine = (ImageView) findViewById(R.id.tab_line);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                RelativeLayout.LayoutParams bottomLineLayoutParams = (RelativeLayout.LayoutParams) tabLine
                        .getLayoutParams();
                // The offset centres a capped line within its half. On a 1080 px screen, left =
                // (540 - 70) / 2 = 235.
                int left = 0;
                if ((screenWidth / 2) - 70 > 0)
                    left = ((screenWidth / 2) - 70) / 2;
                // Swiping forward from page 0 at offset 0.5 gives 0 + 0.5 * 540 + 235 = 505.
                // Dragging back from page 1 (arg0 0, arg1 0.25) gives 540 - 0.75 * 540 + 235 =
                // 370.
                if (currentPage <= arg0) {
                    bottomLineLayoutParams.leftMargin = (int) (currentPage
                            * (screenWidth / 2) + arg1 * (screenWidth * 1.0 / 2))
                            + left;
                } else {
                    bottomLineLayoutParams.leftMargin = (int) (currentPage
                            * (screenWidth / 2) + -(1 - arg1)
                            * (screenWidth * 1.0 / 2) + left);
                }
                tabLine.setLayoutParams(bottomLineLayoutParams);
            }

            @Override
            public void onPageSelected(int position) {

                myFollowTab
                        .setTextColor(position == 0 ? getResources().getColor(
                                R.color.get_sms_code) : getResources().getColor(
                                R.color.text_color_grey));

                followMyTab
                        .setTextColor(position == 1 ? getResources().getColor(
                                R.color.get_sms_code) : getResources().getColor(
                                R.color.text_color_grey));
                // Recorded after the swipe settles, so the next drag measures from the new page.
                currentPage = position;
                updateRightButton();
            }
        });

    }

    /**
     * Reads the pager itself, so it is correct both from the data listeners and after a page
     * change. With no data, the right text is cleared and its listener removed so taps do nothing.
     */
    private void updateRightButton() {
        int index = viewPager.getCurrentItem();
        boolean hasData = false;

        if (index == 0) {
            hasData = firstTabHasData;
        } else {
            hasData = secondTabHasData;
        }
        if (hasData) {
            titleBar.setRightText("筛选");
            titleBar.getrightlay().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterDialog();
                }
            });
        } else {
            titleBar.setRightText("");
            titleBar.getrightlay().setOnClickListener(null);
        }
    }

    /**
     * A new dialog is built on every tap, anchored to the bottom and stretched to the full display
     * width. Each option sets tabType and rebuilds the pages before closing the dialog.
     */
    private void showFilterDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        View contentView = View.inflate(this, R.layout.payment_income_detail_edit, null);
        builder.setContentView(contentView);
        final CustomDialog dialog = builder.create();
        filterAllText = (TextView) contentView.findViewById(R.id.tv_all);
        filterInText = (TextView) contentView.findViewById(R.id.tv_in);
        filterOutText = (TextView) contentView.findViewById(R.id.tv_out);

        filterAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabType = 0;
                pagerAdapter.notifyDataSetChanged();
                dialog.dismiss();
                dialog.cancel();
            }
        });
        filterInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabType = 2;
                pagerAdapter.notifyDataSetChanged();
                dialog.dismiss();
                dialog.cancel();
            }
        });
        filterOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabType = 1;
                pagerAdapter.notifyDataSetChanged();
                dialog.dismiss();
                dialog.cancel();
            }
        });

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画

        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕
        window.setAttributes(p);

        dialog.show();
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same view instances are reused, so each must be detached here before
            // instantiateItem can add it to a parent again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                if (tabType == 2) {
                    container.addView(myFollowViewOut);
                    return myFollowViewOut;
                } else if (tabType == 1) {
                    container.addView(myFollowViewIn);
                    return myFollowViewIn;
                } else {
                    container.addView(myFollowViewAll);
                    return myFollowViewAll;
                }
            } else if (position == 1) {
                if (tabType == 2) {
                    container.addView(followMyViewOut);
                    return followMyViewOut;
                } else if (tabType == 1) {
                    container.addView(followMyViewIn);
                    return followMyViewIn;
                } else {
                    container.addView(followMyViewAll);
                    return followMyViewAll;
                }
            } else {
                return super.instantiateItem(container, position);
            }
        }

        // 返回POSITION_NONE，使notifyDataSetChanged时页面重新创建
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    };

    @Override
    public void onClick(View v) {
        // Tapping a tab label only moves the pager; the recolouring and button update happen in
        // onPageSelected.
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.tv_my_guanzhu:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_guanzhu_my:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
