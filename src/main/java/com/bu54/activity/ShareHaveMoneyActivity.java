/*
 * Shows the current user's share-benefit records in a pull-to-refresh list, with a filter panel
 * that the title bar's right button opens and closes. onCreate builds the title bar, binds the
 * views and calls loadData with the filter off, so the first request is unfiltered. Tapping a
 * filter tab changes only state or type and the tab highlighting. The filter is sent only when the
 * right button closes the panel: that sets filterApplied and calls refreshListener.onRefresh.
 * loadData posts one page request at a time, guarded by isLoding, and passes the response to a
 * ShareBenefitListCallback built with this activity.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.ShareHaveMoneyAdapter;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveShareBenefitVO;
import com.bu54.net.vo.PageVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;

import java.util.ArrayList;

/**
 * 分享有礼
 */
public class ShareHaveMoneyActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must exist before initTitle, because initTitle uses its layout as the
        // content view.
        titleBar = new CustomTitle(this, 7);
        // initTitle calls setContentView, so it must run before initViews, whose findViewById
        // calls look inside that layout.
        initTitle();
        initViews();
        // With filterApplied false, loadData leaves out param_name and params, so the first page
        // is unfiltered.
        filterApplied = false;
        loadData();
    }

    private void initTitle() {

        titleBar.getleftlay().setOnClickListener(this);
        titleBar.setContentLayout(R.layout.my_import_user_top);
        titleBar.setRightText("筛选");
        titleBar.setTitleText("分享有礼");
        titleBar.getrightlay().setOnClickListener(this);
        // The whole screen is the title bar's view group, which holds my_import_user_top as its
        // content, so every view that initViews looks up must be in that layout.
        setContentView(titleBar.getMViewGroup());

    }

    TextView headerTextFirst;
    TextView headerTextSecond;
    LinearLayout contentLayout;
    /**
     * state and type are sent in this order as the values for the two names in mParamName. They
     * start at 1 and 0 before the user picks anything.
     */
    public int state = 1;
    public int type = 0;
    XListView listView;
    TextView footerText;
    ShareHaveMoneyAdapter adapter;
    /**
     * loadData sets this to true and skips any new request while it stays true.
     */
    public boolean isLoding;
    private LinearLayout filterPanel;
    private TextView typeFirstTab, typeSecondTab, stateFirstTab, stateSecondTab;

    private void initViews() {
        headerTextFirst = (TextView) findViewById(R.id.tv_first_tab);
        headerTextSecond = (TextView) findViewById(R.id.tv_second_tab);
        listView = (XListView) findViewById(R.id.listview);
        contentLayout = (LinearLayout) findViewById(R.id.import_user_content);
        filterPanel = (LinearLayout) findViewById(R.id.filter_panel);
        typeFirstTab = (TextView) this.findViewById(R.id.tab_age_one);
        typeSecondTab = (TextView) this.findViewById(R.id.tab_age_two);
        stateFirstTab = (TextView) this.findViewById(R.id.tab_sex_one);
        stateSecondTab = (TextView) this.findViewById(R.id.tab_sex_two);
        stateFirstTab.setOnClickListener(this);
        stateSecondTab.setOnClickListener(this);
        typeFirstTab.setOnClickListener(this);
        typeSecondTab.setOnClickListener(this);
        filterMask = this.findViewById(R.id.mask);
        filterMask.setOnClickListener(this);
        findViewById(R.id.share_live_go).setOnClickListener(this);
        adapter = new ShareHaveMoneyAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(refreshListener);
        // Pull-to-load-more is off at start, so only the refresh listener can trigger loads.
        listView.setPullLoadEnable(false);

    }

    public ArrayList<LiveShareBenefitVO> mList = new ArrayList<LiveShareBenefitVO>();
    /**
     * Matched by position with params: state 0 and type 1 give params "0,1", which pairs
     * pay_status=0 with pay_type=1.
     */
    public String mParamName = "pay_status,pay_type";
    int page = 1;
    /**
     * Builds a PageVO for the current page of 10 items, adds the filter and user id when they
     * apply, then shows a progress dialog and posts to the share-benefit list endpoint.
     */
    final void loadData() {
        if (!isLoding) {
            isLoding = true;
            PageVO page2 = new PageVO();
            if (filterApplied) {
                page2.setParam_name(mParamName);
                page2.setParams(state + "," + type);
            }
            // The user id is sent only when the user is logged in and the account object is not
            // null; otherwise the request goes without it.
            if (GlobalCache.getInstance().isLogin() &&
                    GlobalCache.getInstance().getAccount() != null) {// 用户已经登录
                page2.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
            }
            page2.setPageSize(10);
            page2.setPage(page);
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(page2);
            showProgressDialog();
            HttpUtils_2.httpPost(this, "api/live/get/share/benefit/list", request,
                    new ShareBenefitListCallback(this));

        }

    }

    boolean hasMore;

    /**
     * sex picks which of the state tabs is highlighted and age picks which of the type tabs is.
     * The chosen tab gets blue text on a blue fill, and its partner gets text_black on a white
     * fill. Any value other than 0 or 1 leaves that pair of tabs as it was.
     */
    public void updatePopUi(int sex, int age) {

        Drawable backgroundBlue = getResources().getDrawable(R.drawable.bg_blue_frame_blue_fill);
        Drawable backgroundWhite = getResources().getDrawable(
                R.drawable.bg_blue_frame_white_fill);
        int colorBlue = getResources().getColor(R.color.blue);
        int colorGray = getResources().getColor(R.color.text_black);
        if (sex == 0) {
            stateFirstTab.setTextColor(colorBlue);
            stateFirstTab.setBackgroundDrawable(backgroundBlue);
            stateSecondTab.setTextColor(colorGray);
            stateSecondTab.setBackgroundDrawable(backgroundWhite);
        } else if (1 == sex) {
            stateSecondTab.setTextColor(colorBlue);
            stateSecondTab.setBackgroundDrawable(backgroundBlue);
            stateFirstTab.setTextColor(colorGray);
            stateFirstTab.setBackgroundDrawable(backgroundWhite);
        }
        if (age == 0) {
            typeFirstTab.setTextColor(colorBlue);
            typeFirstTab.setBackgroundDrawable(backgroundBlue);
            typeSecondTab.setTextColor(colorGray);
            typeSecondTab.setBackgroundDrawable(backgroundWhite);
        } else if (1 == age) {
            typeSecondTab.setTextColor(colorBlue);
            typeSecondTab.setBackgroundDrawable(backgroundBlue);
            typeFirstTab.setTextColor(colorGray);
            typeFirstTab.setBackgroundDrawable(backgroundWhite);
        }

    }

    private boolean filterApplied;

    private View filterMask;

    /**
     * Shared with the list view as its pull listener, and called directly when the filter panel is
     * closed with the right button.
     */
    private final XListView.IXListViewListener refreshListener = new ShareHaveMoneyRefreshListener(this);

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Tapping the mask hides the panel without setting filterApplied or reloading. Tab
            // choices stay in state and type but are not sent until the right button closes the
            // panel.
            case R.id.mask:
                filterPanel.setVisibility(View.GONE);
                titleBar.setRightText("筛选");
                break;
            case R.id.ab_standard_leftlay:
                this.finish();
                break;
            // Goes back to MainActivity with CLEAR_TOP and MOVE_FLAG set to 4, then finishes this
            // screen.
            case R.id.share_live_go:
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(com.bu54.activity.MainActivity.MOVE_FLAG, 4);
                startActivity(intent);
                finish();
                break;
            // Each tab tap only stores the choice and repaints both tab pairs; no request is made
            // here.
            case R.id.tab_sex_one:
                state = 0;
                updatePopUi(0, type);
                break;
            case R.id.tab_sex_two:
                state = 1;
                updatePopUi(1, type);

                break;
            case R.id.tab_age_one:
                type = 0;
                updatePopUi(state, 0);
                break;
            case R.id.tab_age_two:
                type = 1;
                updatePopUi(state, 1);
                break;
            // The right button toggles the panel. Opening it repaints the tabs from the stored
            // state and type. Closing it turns the filter on and refreshes the list.
            case R.id.ab_standard_rightlay:
                int visibility = filterPanel.getVisibility();
                if (View.GONE == visibility) {
                    filterPanel.setVisibility(View.VISIBLE);
                    titleBar.setRightText("完成");
                    updatePopUi(state, type);
                } else if (visibility == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                    titleBar.setRightText("筛选");
                    filterApplied = true;
                    refreshListener.onRefresh();
                }

                break;

        }
    }
}
