/*
 * Shows the result page after an order is placed or paid, with a header of success text and a
 * coupon/share block above a list of recommended teachers. onCreate reads the result type,
 * subject, grade and order detail from the intent, builds the title bar and list header, then
 * starts two posts. The teacher search fills teacherList and the adapter through searchCallback.
 * The share-info request runs only when an account is cached, and its result restyles the header.
 * The back key, both title-bar sides and the order button all lead through onBackPressed, which
 * opens login or returns to MainActivity.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.adapter.SearchTeacherAdapter;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.SearchRequest;
import com.bu54.net.vo.SearchResponse;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.view.CustomTitle;

import java.util.ArrayList;

/**
 *
 *下单/支付结果页面，附带老师检索列表
 */
public class PayResultNewActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tipText;
    private TextView successText;
    private TextView headerTitleText;
    private LinearLayout contentLayout;
    private TextView couponMoneyText;
    private TextView couponDesText;
    private Button shareButton;
    private CustomTitle titleBar;
    private int resultType;// 0 下单成功，1、3 支付成功
    private RelativeLayout couponLayout;
    private RelativeLayout rootLayout;
    private View headerView;
    private SearchTeacherAdapter teacherAdapter;
    private ListView listView;
    /**
     * Stays null until the share-info request succeeds, and the share button does nothing while it
     * is null.
     */
    private ShareResponseVO shareInfo;
    private TextView paymentText;
    private String subject;
    private String grade;
    /**
     * Replaced wholesale by the search result; the item click handler reads it with a one-row
     * offset for the list header.
     */
    private ArrayList<SearchResponse> teacherList=new ArrayList<SearchResponse>();

    private PayOrderResponseVO orderDetail;
    /**
     * Tags the request with the user and the selected city, falling back to "86" when no city code
     * is cached. The callback is handed straight to the HTTP helper, so the caller decides how the
     * response is used.
     */
    private void requestShareInfo(String type, String userId,
                                  final BaseRequestCallback callback) {
        final SharerRequestVO vo = new SharerRequestVO();
        vo.setType(type);
        vo.setUser_id(userId);
        vo.setArea_id(GlobalCache.getInstance().getSelectCityCode() == null ? "86"
                : GlobalCache.getInstance().getSelectCityCode());
        vo.setFrom_id("android");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(this, "/api/share/info", request, callback);
    }


    private void initTitleBar() {

        // Types other than 0, 1 and 3 leave the title bar's default text untouched.
        if (resultType == 0) {
            titleBar.setTitleText("下单成功");
        } else if (resultType == 1||resultType==3) {
            titleBar.setTitleText("支付成功");
        }
        titleBar.getleftlay().setOnClickListener(this);
    }

    private void initListView() {
        listView=(ListView)findViewById(R.id.listview);
        // The adapter starts with a null list and receives data only when searchCallback succeeds.
        teacherAdapter=new SearchTeacherAdapter(this,null);

        headerView=LayoutInflater.from(this).inflate(R.layout.pay_new_result_head,null);
        listView.addHeaderView(headerView);
        listView.setAdapter(teacherAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the header added above, so rows are shifted by one: tapping
                // position 3 opens teacherList index 2.
                if(position!=0){
                    Intent intent = new Intent(PayResultNewActivity.this,TeacherDetailNew2Activity.class);
                    intent.putExtra("teacherId",teacherList.get(position-1).getUser_id());
                    startActivity(intent);
                }
            }
        });

        tipText = (TextView) headerView.findViewById(R.id.tv_p);
        paymentText=(TextView) headerView.findViewById(R.id.textview_p);
        headerTitleText=(TextView) headerView.findViewById(R.id.textview_title);
        headerTitleText.setText("助\n学\n金");
        tipText.setText("希望您在[老师好]有个愉快的学习旅程！");

        successText = (TextView) headerView.findViewById(R.id.tv_su);

        // Only paid results (1 or 3) get the right-hand "完成" button, which is wired to the same
        // handler as back.
        if (resultType == 0) {
            successText.setText("下单成功！");

        } else if (resultType == 1||resultType==3) {
            successText.setText("支付成功！");
            titleBar.setRightText("完成");
            titleBar.getrightlay().setOnClickListener(this);
        }

        contentLayout = (LinearLayout) headerView.findViewById(R.id.ll);
        couponLayout = (RelativeLayout) headerView.findViewById(R.id.layout_coupon);
        rootLayout = (RelativeLayout) headerView.findViewById(R.id.rl);
        couponMoneyText = (TextView) headerView.findViewById(R.id.textview_couponmoney);
        couponDesText = (TextView) headerView.findViewById(R.id.textview_des);
        shareButton = (Button) headerView.findViewById(R.id.buttonshare);
        shareButton.setOnClickListener(this);

        Button orderButton = (Button) headerView.findViewById(R.id.buttonorder);

        orderButton.setText("我的课程");
        orderButton.setOnClickListener(this);
    }

    /**
     * Keeps the layout's default description when the server content is null or blank, and pushes
     * the content block down by the larger top margin. When sharestatus is "1", the server's
     * button text is replaced by "分享", layout_text is hidden and the root block's top margin is
     * removed. Any other status shows layout_text.
     */
    private void showShareInfo() {
        String content = shareInfo.getContent();
        if (content != null && !"".equals(content.trim())) {
            couponDesText.setText(content);
        }
        RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) contentLayout
                .getLayoutParams();
        p.setMargins(getResources().getDimensionPixelOffset(R.dimen.edge_distance_long),
                getResources().getDimensionPixelOffset(R.dimen.edge_distance_longer_35dp),
                getResources().getDimensionPixelOffset(R.dimen.edge_distance_long),
                getResources().getDimensionPixelOffset(R.dimen.edge_distance_long));
        contentLayout.setLayoutParams(p);

        shareButton.setText(shareInfo.getButton());
        if("1".equals(shareInfo.getSharestatus())) {
            shareButton.setText("分享");
            headerView.findViewById(R.id.layout_text).setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            params.topMargin = 0;
            rootLayout.setLayoutParams(params);
        }
        else
            headerView.findViewById(R.id.layout_text).setVisibility(View.VISIBLE);
    }

    private void loadUserShareInfo() {
        Account account = GlobalCache.getInstance().getAccount();
        // With no cached account no request is sent, so shareInfo stays null and sharing is
        // disabled.
        if (account != null) {
            requestShareInfo("6", account.getUserId() + "", new BaseRequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    shareInfo = (ShareResponseVO) data;
                    showShareInfo();
                }

                @Override
                public void onFinshed(int code, Object result) {
                    super.onFinshed(code, result);

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // A guest is sent to login for a result, and this page stays open.
        if (!GlobalCache.getInstance().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        } else {
            Intent intent;
            // Types 1, 0 and 3 all clear the stack back to MainActivity with MOVE_FLAG 6 and flag
            // 2; only 0 and 3 add orderList. Any other type makes back do nothing at all.
            if (1 == resultType) {
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(MainActivity.MOVE_FLAG, 6);
                intent.putExtra("flag", 2);
            } else if (0 == resultType || 3 == resultType) {
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(MainActivity.MOVE_FLAG, 6);
                intent.putExtra("flag", 2);
                intent.putExtra("orderList", true);
            } else {
                return;
            }
            startActivity(intent);
            // The result code is set before finish so that a caller started for a result receives
            // it.
            setResult(4611);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both title-bar sides and the order button share the back behaviour.
            case R.id.ab_standard_leftlay:
            case R.id.ab_standard_rightlay:
            case R.id.buttonorder:
                onBackPressed();
                break;
            case R.id.buttonshare:
                if (shareInfo != null) {
                    Account account = GlobalCache.getInstance().getAccount();
                    if (account != null)
                        getmShareUtil().share(this,
                                shareInfo.getShare_title(),
                                shareInfo.getShare_info(),
                                shareInfo.getAvater(), shareInfo.getShare_url());
                }
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.pay_new_result);
        setContentView(titleBar.getMViewGroup());
        // A missing extra defaults to 0, the order-placed layout.
        resultType = getIntent().getIntExtra("type", 0);

        subject=getIntent().getStringExtra("subject");
        grade=getIntent().getStringExtra("grade");

        orderDetail= (PayOrderResponseVO) getIntent().getSerializableExtra("mOrderDetail");
        initTitleBar();
        initListView();
        // Both requests update views created in initListView, so they must start after it.
        getTeacherList();
        loadUserShareInfo();
    }

    /**
     * onFinshed closes the progress dialog opened by getTeacherList whether or not the search
     * succeeded. onSuccess ignores null data; otherwise it shows paymentText and hands the new
     * list to the adapter.
     */
    private BaseRequestCallback searchCallback=new BaseRequestCallback(){

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
        }

        @Override
        public void onFinshed(int code, Object result) {
            super.onFinshed(code, result);
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int code, Object data) {
            if(data==null) return;
            paymentText.setVisibility(View.VISIBLE);
            teacherList=(ArrayList<SearchResponse>)data;
            teacherAdapter.setmList(teacherList);

        }
    };

    /**
     * Searches by the intent's grade and subject near the current location in the selected city.
     * The session token is attached only when non-empty, and the progress dialog shown here stays
     * up until searchCallback finishes.
     */
    public void getTeacherList(){
        showProgressDialog();
        SearchRequest request = new SearchRequest();
        request.setC(5);
        request.setP(1);
        request.setGrade(grade);
        request.setField("subject");
        request.setFieldVals(subject);
        request.setLat(LocationUtil.getCurrentLocation().getLatitude()+"");
        request.setLon(LocationUtil.getCurrentLocation().getLongitude()+"");
        request.setArea(GlobalCache.getInstance().getSelectCityCode());
        ZJsonRequest zRequest = ZJsonRequest.getDefault();
        zRequest.setData(request);
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            zRequest.setToken(GlobalCache.getInstance().getToken());
        }
        zRequest.setObjId("SearchRequest");

        HttpUtils_2.httpPost(this, "api/search/", zRequest,searchCallback);
    }
}
