/*
 * Shows the user's coupons for the price and course type passed in the intent, lets the user
 * redeem a code, and hands the chosen coupon back to the caller. onCreate reads the extras, builds
 * the views and calls getCouponList, which posts one page request at a time and appends each page
 * to coupons, or replaces the list when refreshing is set. The loading flag allows only one list
 * request in flight: reloadCouponList parks a reload in reloadPending, and the request's onFinshed
 * replays it. The confirm button and the back button both return result code 211, and the "back"
 * extra tells the two apart.
 */
package com.bu54.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.adapter.SelectCouponNewAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.TimeUtil;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;
import com.bu54.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CustomTitle titleBar;
    /**
     * Backing list for the adapter: the same instance is given to the adapter and to setmList,
     * cleared when a reload result arrives and appended to page by page.
     */
    private List<UserCouponVO> coupons = new ArrayList<UserCouponVO>();

    private EditText couponCodeEdit;
    private SelectCouponNewAdapter couponAdapter;
    private String price;
    private String courseType;
    private XListView listView;
    /**
     * Next page to request: starts at 1, goes back to 1 on refresh or reload, and is advanced only
     * after a non-empty page arrives.
     */
    private int pageIndex = 1;
    /**
     * When true, the next result replaces the list instead of appending to it; onSuccess or
     * clearOnRefresh sets it back to false.
     */
    private boolean refreshing;
    /**
     * 是否从外部返回时重新刷新代金券（拉起H5时置true）
     */
    private boolean reloadOnStart = false;

    /**
     * Scale for the top image margin, read in initViews: with 1.5, the portrait margin is 120 px
     * and the landscape margin is 60.
     */
    private float uiHeightMultiple;
    private UserCouponVO selectedCoupon;    //已选择的代金券
    private ImageView topImage;
    private boolean 首次加载代金券 = false;
    private ArrayList<UserCouponVO> couponList;

    /**
     * Pull-to-refresh is turned off in initViews, so onRefresh runs only if that is turned on.
     * onLoadMore keeps pageIndex, which was already advanced past the last page received.
     */
    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            pageIndex = 1;
            refreshing = true;
            getCouponList();
        }

        @Override
        public void onLoadMore() {
            refreshing = false;
            getCouponList();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> view, View arg1, int position, long id) {
    }

    /**
     * Stops both the header and the footer animation, whichever one started. With isSetTime, the
     * header is stamped with the current time.
     */
    private void finishRefresh(XListView xListView, boolean isSetTime) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (isSetTime) {
            xListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        }
    }

    /**
     * The link is relative, so it is prefixed with the WAP address from GlobalCache. The H5 page
     * opens with a share button.
     */
    private void openShareH5(String title, String link) {
        link = GlobalCache.getWAP_ADDRESS() + link;
        Intent intent = new Intent(this, H5MainActivity.class);
        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
        intent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, link);
        startActivity(intent);
    }

    /**
     * True from the moment a list request is posted until its onFinshed; getCouponList returns at
     * once while it is set.
     */
    private boolean loading = false;
    /**
     * Set when a reload is asked for while a list request is running; it runs once that ends.
     */
    private boolean reloadPending = false;

    /**
     * Restarts the list from page 1 in replace mode, or only records the request when one is
     * already running, so two pages never load at once.
     */
    private void reloadCouponList() {
        if (loading) {
            reloadPending = true;
            return;
        }
        pageIndex = 1;
        refreshing = true;
        getCouponList();
    }

    /**
     * Used when a reload returns nothing, so the old entries do not stay on screen; the flag is
     * reset so a later page appends.
     */
    private void clearOnRefresh() {
        if (refreshing) {
            coupons.clear();
            couponAdapter.setmList(coupons);
            refreshing = false;
        }
    }

    /**
     * Builds a PageVO with the city code (left out when there is no location or no city), the page
     * index, the price and the course type, and adds the token when one is stored.
     */
    public void getCouponList() {
        if (loading) {
            return;
        }
        PageVO pageVo = new PageVO();
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            pageVo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        pageVo.setPage(pageIndex);
        pageVo.setMoney(String.valueOf(price));
        pageVo.setCourse_type(courseType);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(pageVo);
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        }
        zJsonRequest.setObjId("PageVO");
        // Set just before posting; only onFinshed clears it, so a request that never finishes
        // blocks later loads.
        loading = true;
        HttpUtils_2.httpPost(SelectCouponNewActivity.this, "api/user/money/coupon/list", zJsonRequest, new BaseRequestCallback() {

            @Override
            public void onError(int errorCode, String errMsg) {
                super.onError(errorCode, errMsg);
            }

            @Override
            public void onFinshed(int errorCode, Object mResult) {
                // Clears the busy state first, because reloadCouponList only runs when loading is
                // false. It then replays a reload that arrived while this request ran, so that
                // reload still happens after this one.
                super.onFinshed(errorCode, mResult);
                dismissProgressDialog();
                finishRefresh(listView, true);
                loading = false;
                if (reloadPending) {
                    reloadPending = false;
                    reloadCouponList();
                }
            }

            @Override
            public void onSuccess(int errorCode, Object mResult) {
                // With no result, a reload clears the list and the empty view appears if nothing
                // is left. Load-more is turned off.
                if (mResult == null) {
                    clearOnRefresh();
                    if (coupons.size() == 0) {
                        findViewById(R.id.layout_not).setVisibility(View.VISIBLE);
                    }
                    listView.setPullLoadEnable(false);
                    return;
                }
                // This local shadows the couponList field. removeSelectedFromList reads the
                // field, not this page.
                List<UserCouponVO> couponList = (List<UserCouponVO>) mResult;
                if (couponList != null && couponList.size() > 0) {
                    findViewById(R.id.layout_not).setVisibility(View.GONE);
                    if (refreshing) {
                        coupons.clear();
                        refreshing = false;
                    }
                    coupons.addAll(couponList);
                    // Order matters here: selection flags are merged first, then the adapter
                    // position is chosen, then the adapter gets the list.
                    removeSelectedFromList();
                    selectCurrentCoupon(coupons);
                    couponAdapter.setmList(coupons);
                    // Load-more is turned on only when a full page came back. With a page size of
                    // 10, 10 items turn it on; with 7 items it is left as it was.
                    pageIndex++;
                    if (couponList.size() >= pageVo.getPageSize()) {
                        listView.setPullLoadEnable(true);
                    }
                } else {
                    clearOnRefresh();
                    if (coupons.size() == 0) {
                        findViewById(R.id.layout_not).setVisibility(View.VISIBLE);
                    }
                    listView.setPullLoadEnable(false);
                }
            }
        });
    }

    /**
     * 设定当前选中项
     *
     * @param couponList
     */
    private void selectCurrentCoupon(List<UserCouponVO> couponList) {
        // Runs only while the adapter has no selection (-1) and a coupon came in the intent. It
        // matches by id and the first match wins: a match on the third item selects position 2.
        // Because the list grows page by page, each new page is searched until a match is found.
        if (couponAdapter.getSelectPos() == -1 && selectedCoupon != null) {
            for (int i = 0; i < couponList.size(); i++) {
                UserCouponVO coupon = couponList.get(i);
                if (coupon.getId() != null && coupon.getId().equals(selectedCoupon.getId())) {
                    couponAdapter.setSelectPos(i);
                    break;
                }
            }
        }
    }

    /**
     * Confirm returns the adapter's selected coupon with back=false under result code 211, then
     * finishes.
     */
    private void initTitleBar() {
        titleBar.setTitleText("使用代金券");
        titleBar.getleftlay().setOnClickListener(this);
        titleBar.setRightText("确定");
        titleBar.setRightTextColor(Color.parseColor("#50d8c0"));
        titleBar.setRightTextSize(14);
        titleBar.getrightlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(SelectCouponNewActivity.this, "daijinquan_queding_click");
                Intent data = new Intent();
                data.putExtra("selectData", couponAdapter.getSelecData());
                data.putExtra("back", false);
                setResult(211, data);
                finish();
            }
        });
    }

    /**
     * The top margin is 40 or 80 times the UI multiple, depending on Util.isScreenChange. The
     * adapter shares the coupons list and starts with the coupon from the intent.
     */
    private void initViews() {
        uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();

        couponCodeEdit = (EditText) findViewById(R.id.edittext_couponcode);
        topImage = (ImageView) findViewById(R.id.iv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
        params.topMargin = (int) (uiHeightMultiple * (Util.isScreenChange(this) ? 40 : 80));
        topImage.setLayoutParams(params);

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(listViewListener);

        findViewById(R.id.button_getcoupon).setOnClickListener(this);
        findViewById(R.id.button_exchange).setOnClickListener(this);

        couponAdapter = new SelectCouponNewAdapter(this, coupons);
        couponAdapter.setSelecData(selectedCoupon);
        listView.setAdapter(couponAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * For each entry of the couponList field, finds the coupon in coupons with the same id, marks
     * it selected and puts it at that entry's index. Does nothing when either list is null or
     * empty.
     */
    private void removeSelectedFromList() {
        if (couponList != null && couponList.size() > 0 && coupons != null && coupons.size() > 0) {
            for (int i1 = 0; i1 < couponList.size(); i1++) {
                UserCouponVO temp1 = couponList.get(i1);
                for (int i2 = 0; i2 < coupons.size(); i2++) {
                    UserCouponVO temp2 = coupons.get(i2);
                    if (temp1.getId().equals(temp2.getId())) {
                        // Removing the entry and inserting at the same index replaces it in place,
                        // so the positions of the other entries do not shift.
                        couponList.remove(temp1);

                        temp2.setSelected(true);
                        couponList.add(i1, temp2);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Both the back path and the confirm path end here, so the leave event is logged either
        // way.
        MobclickAgent.onEvent(SelectCouponNewActivity.this, "daijinquan_back");
        super.finish();
    }

    /**
     * Order matters: the content view must be set before views are looked up, and selectedCoupon
     * must be read before initViews hands it to the adapter.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        MobclickAgent.onEvent(SelectCouponNewActivity.this, "daijinquan_enter");
        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.activity_coupon_list);
        setContentView(titleBar.getMViewGroup());
        price = getIntent().getStringExtra("price");
        courseType = getIntent().getStringExtra("courseType");
        selectedCoupon = (UserCouponVO) getIntent().getSerializableExtra("selectDate");
        initTitleBar();
        initViews();
        showProgressDialog();
        getCouponList();
    }

    @Override
    public void onBackPressed() {
        // Sends no selectData, only back=true, so the caller can tell that the user left without
        // confirming.
        Intent data = new Intent();
        data.putExtra("back", true);
        setResult(211, data);
        finish();
    }

    /**
     * 屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
        // Landscape gets 40 times the multiple, any other orientation 80. The adapter redraws so
        // its rows pick up the new configuration.
        params.topMargin = (int) (uiHeightMultiple * ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 40 : 80));
        topImage.setLayoutParams(params);
        couponAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the reload once after returning from the H5 page, then clears the flag so later
        // starts do not reload.
        if (reloadOnStart) {
            reloadOnStart = false;
            reloadCouponList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                onBackPressed();
                break;
            case R.id.button_getcoupon:
                // Set before the H5 page opens, so onStart sees it when this screen comes back.
                reloadOnStart = true;
                openShareH5("代金券", GlobalCache.getInstance().getShareUrl());
                break;
            case R.id.button_exchange:
                String couponCode = couponCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(couponCode)) {
                    Toast.makeText(SelectCouponNewActivity.this, "输入兑换码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog opened here is closed by couponCallback.onFinshed.
                showProgressDialog();
                getCouponChengeByCode(couponCode);
                break;
        }
    }

    /**
     * Posts the code with the account's user id and from_id "android". couponCallback handles the
     * reply.
     */
    public void getCouponChengeByCode(String code) {
        final UserCouponVO userCoupon = new UserCouponVO();
        userCoupon.setCoupon_id(code);
        userCoupon.setFrom_id("android");
        userCoupon.setUser_id(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userCoupon);
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        }
        zJsonRequest.setObjId("UserCouponVO");
        HttpUtils_2.httpPost(SelectCouponNewActivity.this, "/api/user/coupon/save", zJsonRequest, couponCallback);
    }

    /**
     * Kept as a field, so every exchange request shares this one callback.
     */
    private BaseRequestCallback couponCallback = new BaseRequestCallback() {
        @Override
        public void onError(int errorCode, String errMsg) {
            super.onError(errorCode, errMsg);
        }

        @Override
        public void onFinshed(int errorCode, Object mResult) {
            super.onFinshed(errorCode, mResult);
            dismissProgressDialog();
        }

        // After an exchange, any server message is shown and the list reloads from page 1,
        // replacing its contents. The reload waits if a list request is still running.
        @Override
        public void onSuccess(int errorCode, Object mResult) {
            if (mResult != null) {
                String msg = (String) mResult;
                ToastUtils.show(SelectCouponNewActivity.this, msg);
            }
            reloadCouponList();
        }
    };
}
