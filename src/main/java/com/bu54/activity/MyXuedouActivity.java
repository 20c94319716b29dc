/*
 * Shows the signed-in user's xuedou balance, frozen amount and transaction rows, and refreshes
 * them after a purchase. onCreate builds the title bar and list, then posts to "/xuedou/list". The
 * success callback stores the response in accountList, and updateUI copies its rows into the
 * shared items list that XuedouAdapter reads. The title bar's right button opens BuyXuedouActivity
 * with request code 1000, and onActivityResult reloads the account only when that screen returns
 * RESULT_OK.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.XuedouAccountListVO;
import com.bu54.net.vo.XuedouAccountVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyXuedouActivity extends BaseActivity implements View.OnClickListener {
    private ListView detailList;
    private TextView balanceText;
    private TextView freezeText;
    private XuedouAccountListVO accountList;
    /**
     * Backing list owned by the activity and read directly by XuedouAdapter; updateUI replaces its
     * contents in place so the adapter keeps the same reference.
     */
    private List<XuedouAccountVO> items = new ArrayList<>();
    private XuedouAdapter adapter;

    /**
     * Must run after setContentView, since findViewById only resolves inside the inflated
     * activity_my_xuedou layout.
     */
    private void initViews() {
        balanceText = (TextView) findViewById(R.id.textview_yue);
        freezeText = (TextView) findViewById(R.id.textview_freeze);
        detailList = (ListView) findViewById(R.id.listview_detail_list);
        adapter = new XuedouAdapter();
        detailList.setAdapter(adapter);
    }

    private CustomTitle titleBar;
    private void initTitleBar() {
        titleBar.setTitleText("我的学豆");
        titleBar.getleftlay().setOnClickListener(this);
        titleBar.setRightText("获取学豆");
        titleBar.setRightTextSize(14);
        titleBar.getrightlay().setOnClickListener(this);
    }

    /**
     * Asks for page 1 with a page size of 10, so only the first ten records are ever fetched;
     * there is no paging beyond that.
     */
    private void requestXuedouAccount() {
        UserInfoRequest request = new UserInfoRequest();
        // The numeric user id is turned into a String by concatenating it with an empty string.
        request.setUserId(""+GlobalCache.getInstance().getAccount().getUserId());
        request.setCurrentPage(1);
        request.setPageSize(10);
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(request);
        BaseRequestCallback back = new BaseRequestCallback() {
            @Override
            public void onSuccess(final int flag, final Object obj) {
                accountList = (XuedouAccountListVO) obj;
                updateUI();
            }

            @Override
            public void onError(final int flag, final String error) {
                super.onError(flag, error);
            }

            @Override
            public void onFinshed(final int flag, final Object obj) {
                super.onFinshed(flag, obj);
            }
        };
        HttpUtils_2.httpPost(MyXuedouActivity.this, "/xuedou/list", req, back);
    }

    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "xuedou_back");
        super.finish();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used in onClick when BuyXuedouActivity is started.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                requestXuedouAccount();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are the title bar's standard left (back) and right ("获取学豆") areas registered in
        // initTitleBar.
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                MobclickAgent.onEvent(this, "xuedou_huoquxuedou_click");
                Intent intent = new Intent(this, BuyXuedouActivity.class);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "xuedou_enter");
        // The content layout is wrapped by CustomTitle, so the activity's content view is the
        // title's view group rather than the layout itself.
        titleBar = new CustomTitle(this, 7);
        titleBar.setContentLayout(R.layout.activity_my_xuedou);
        setContentView(titleBar.getMViewGroup());
        initTitleBar();
        initViews();
        requestXuedouAccount();
    }

    public class XuedouAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated for every call, and each row is bound from items at the same
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_list_xuedou_detail, null);
            final TextView nameText;
            final TextView timeText;
            final TextView wayText;
            final TextView amountText;

            nameText = (TextView) view.findViewById(R.id.textview_name);
            timeText = (TextView) view.findViewById(R.id.textview_time);
            wayText = (TextView) view.findViewById(R.id.textview_way);
            amountText = (TextView) view.findViewById(R.id.textview_amount);
            XuedouAccountVO xuedouVo = items.get(position);
            nameText.setText(xuedouVo.getLiushui());
            timeText.setText(xuedouVo.getCreate_time());
            wayText.setText(xuedouVo.getType_name());
            String amount = xuedouVo.getAmount_n();
            // Amounts that contain "+" get one color and those with "-" another; an amount with
            // neither sign keeps the layout's default color, and an empty amount leaves the field
            // unset.
            if(!TextUtils.isEmpty(amount)){
                String color = "";
                if(amount.contains("+")){
                    color = "#52C398";
                    amountText.setTextColor(Color.parseColor(color));
                }else if(amount.contains("-")){
                    color = "#EC0519";
                    amountText.setTextColor(Color.parseColor(color));
                }
                amountText.setText(amount);
            }
            return view;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Header text is refreshed on every non-null response, but the rows are replaced only when the
     * response list is non-empty. An empty or null list therefore keeps the previously shown rows.
     */
    protected void updateUI() {
        if(accountList != null){
            balanceText.setText(accountList.getInfo().getXuedou_amount());
            freezeText.setText(accountList.getInfo().getXuedou_pream() + "学豆");
            if(accountList.getList() != null && accountList.getList().size() > 0){
                items.clear();
                items.addAll(accountList.getList());
                adapter.notifyDataSetChanged();
            }
        }
        // Toggles the textview_tip view on whether items ended up empty: GONE when empty, VISIBLE
        // otherwise.
        if(Util.isNullOrEmpty(items)){
            findViewById(R.id.textview_tip).setVisibility(View.GONE);
        }else{
            findViewById(R.id.textview_tip).setVisibility(View.VISIBLE);
        }
    }
}
