/*
 * Pays an order with E-cards: the cards and the order id come from the intent, the order detail is
 * loaded from the server, and the cards are listed for the user to pick. Taps on the list toggle a
 * card's selected flag and keep selectedHours up to date. totalHours comes from the order detail,
 * rounded up. On confirm, checkHoursAndPay compares the two and posts the selected card ids joined
 * by commas. A successful payment opens PayResultNewActivity and finishes this screen.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PayOrderEcard;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;

import java.util.ArrayList;

public class SelectEXueCardActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameView, gradeView, totalHoursView, totalPriceView, realHoursView, priceView;
    private CustomTitle titleBar;
    private Button okButton;
    private ListView cardListView;
    /**
     * Cards from the intent. Selection is kept on each card's own selected flag, which both the
     * adapter and submitPay read.
     */
    private ArrayList<PayOrderEcard> ecards;
    private SelectECardAdapter ecardAdapter;
    /**
     * Read from the "tadeNum" extra; used both for the detail request and as the order paid for.
     */
    private String orderId;
    private PayOrderResponseVO orderDetail;
    /**
     * Order hours rounded up; stays 0 until the detail has loaded.
     */
    private int totalHours;
    /**
     * Sum of getXyhours over the selected cards, kept by the adapter's onItemClick.
     */
    private int selectedHours;

    /**
     * Uses orderDetail to turn the subject and grade names into ids for the result screen, so it
     * needs the detail to have loaded.
     */
    private BaseRequestCallback bindCallback = new BaseRequestCallback() {

        @Override
        public void onError(int errorCode, String errMsg) {
            Toast.makeText(SelectEXueCardActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int errorCode, Object mResult) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int errorCode, Object mResult) {
            Toast.makeText(SelectEXueCardActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(SelectEXueCardActivity.this, PayResultNewActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("subject", Util.getTeacherSubjectId(orderDetail.getSubjectName()));
            intent.putExtra("grade", Util.getTeacherGradeId(orderDetail.getNewgrade()));
            intent.putExtra("mOrderDetail", orderDetail);
            startActivity(intent);
            finish();
        }
    };

    private BaseRequestCallback detailCallback = new BaseRequestCallback() {

        @Override
        public void onError(int errorCode, String errMsg) {
            Toast.makeText(SelectEXueCardActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int errorCode, Object mResult) {
            dismissProgressDialog();
        }

        // Stores the order and fills in the header views; totalHours is set only through
        // showOrderInfo.
        @Override
        public void onSuccess(int errorCode, Object mResult) {
            orderDetail = (PayOrderResponseVO) mResult;
            showOrderInfo();
        }
    };

    /**
     * Sets the title and content view. This must run before initViews looks views up.
     */
    private void initTitleBar() {
        titleBar.getleftlay().setOnClickListener(this);
        titleBar.setTitleText("E学卡支付");
        titleBar.setContentLayout(R.layout.e_card_view);
        setContentView(titleBar.getMViewGroup());
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        gradeView = (TextView) findViewById(R.id.tv_grade);
        priceView = (TextView) findViewById(R.id.tv_price);
        totalHoursView = (TextView) findViewById(R.id.tv_total_hours);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        realHoursView = (TextView) findViewById(R.id.tv_real_hours);
        okButton = (Button) findViewById(R.id.buttonOK);
        cardListView = (ListView) findViewById(R.id.lv_card);
        okButton.setOnClickListener(this);
    }

    /**
     * Starts the detail request before the adapter is set. The request is asynchronous, so the
     * card list can show before the order info arrives.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        ecards = (ArrayList<PayOrderEcard>) intent.getSerializableExtra("payOrderEcards");
        orderId = intent.getStringExtra("tadeNum");
        loadOrderDetail();
        ecardAdapter = new SelectECardAdapter();
        cardListView.setAdapter(ecardAdapter);
        cardListView.setOnItemClickListener(ecardAdapter);
    }

    /**
     * With no detail, nothing is shown and totalHours keeps its earlier value.
     */
    private void showOrderInfo() {
        if (orderDetail != null) {
            nameView.setText(orderDetail.getTeacherName());
            gradeView.setText(orderDetail.getNewgrade() + orderDetail.getSubjectName());
            priceView.setText("￥" + orderDetail.getUnit_price() + "/小时");
            totalHoursView.setText(orderDetail.getTotal_hours() + "小时");
            totalPriceView.setText(orderDetail.getAmount() + "元");
            // Decimal hours are rounded up, since the cards must cover all of them: "2.5" needs
            // 3 hours of cards.
            totalHours = (int) Math.ceil(Double.parseDouble(orderDetail.getTotal_hours()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must exist before initTitleBar uses it, and initTitleBar must set the
        // content view before initViews looks views up.
        titleBar = new CustomTitle(this, 5);
        initTitleBar();
        initViews();
        readIntentExtras();
    }

    /**
     * Blocks payment while the detail is missing or the cards do not cover the order. With 3 hours
     * due, 2 selected hours show a toast, and 4 selected hours go on to pay.
     */
    private void checkHoursAndPay() {
        if (orderDetail == null || selectedHours < totalHours) {
            Toast.makeText(this, "您选择的E学卡不足以支付！", Toast.LENGTH_SHORT).show();
        } else {
            submitPay();
        }
    }

    /**
     * Joins the order ids of the selected cards with commas: cards A and B give "A,B".
     */
    private void submitPay() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        PayOrderEcard payData = new PayOrderEcard();
        payData.setOrder_id(orderId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ecards.size(); i++) {
            PayOrderEcard ecard = ecards.get(i);
            if (ecard.isSelected()) {
                sb.append(ecard.getOrder_id_p());
                sb.append(",");
            }
        }
        // drop the trailing separator
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        payData.setOrder_id_p(sb.toString());
        // Level and grade group are taken from the first card in the list, whether it is selected
        // or not.
        payData.setLevel(ecards.get(0).getLevel());
        payData.setGrade_group(ecards.get(0).getGrade_group());
        zJsonRequest.setData(payData);
        showProgressDialog();
        HttpUtils_2.httpPost(this, "api/user/h5/xh/ecard/", zJsonRequest, bindCallback);
    }

    /**
     * Opens the progress dialog that detailCallback.onFinshed closes.
     */
    private void loadOrderDetail() {
        showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        UserInfoRequest request = new UserInfoRequest();
        request.setPayOrderId(orderId);
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "api/second/payorder/detail", zJsonRequest, detailCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.buttonOK:
                checkHoursAndPay();
                break;
        }
    }

    /**
     * Serves as both the list adapter and the tap handler, and reads the activity's ecards and
     * hour counters directly.
     */
    class SelectECardAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public SelectECardAdapter() {
        }

        @Override
        public int getCount() {
            if (!Util.isNullOrEmpty(ecards)) {
                return ecards.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (!Util.isNullOrEmpty(ecards)) {
                return ecards.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // A new row is inflated and its views cached in a ViewHolder tag only when there is no
            // recycled view; recycled rows reuse the holder.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(SelectEXueCardActivity.this, R.layout.e_card_item, null);
                holder.tvHours = (TextView) view.findViewById(R.id.tv_hours);
                holder.tvTotalHours = (TextView) view.findViewById(R.id.tv_total_hours);
                holder.tvType = (TextView) view.findViewById(R.id.tv_type);
                holder.tvTeacherType = (TextView) view.findViewById(R.id.tv_teacher_type);
                holder.tvDes = (TextView) view.findViewById(R.id.tv_des);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
                holder.rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            PayOrderEcard data = ecards.get(position);
            holder.tvHours.setText("" + data.getXyhours());
            holder.tvTotalHours.setText("" + data.getTecardHours());
            holder.tvType.setText(data.getE_name());
            holder.tvTeacherType.setText(data.getLevel_name());
            holder.tvDes.setText("* 仅面授/" + data.getArea_name() + "/" + data.getLevel_name() + "/" + data.getGrade_group_name() + "可用");
            holder.checkBox.setChecked(data.isSelected());
            // Levels 1 to 6 each get their own background; any other level leaves the row's
            // background unchanged.
            switch (data.getLevel()) {
                case 1:
                    holder.rlRoot.setBackgroundResource(R.drawable.bg_teacher_level_1);
                    break;
                case 2:
                    holder.rlRoot.setBackgroundResource(R.drawable.bg_teacher_level_2);
                    break;
                case 3:
                    holder.rlRoot.setBackgroundResource(R.drawable.bg_teacher_level_3);
                    break;
                case 4:
                    holder.rlRoot.setBackgroundResource(R.drawable.bg_teacher_level_4);
                    break;
                case 5:
                    holder.rlRoot.setBackgroundResource(R.drawable.bg_teacher_level_5);
                    break;
                case 6:
                    holder.rlRoot.setBackgroundResource(R.drawable.bg_teacher_level_6);
                    break;
            }

            return view;
        }

        public class ViewHolder {
            public TextView tvHours;
            public TextView tvDes;
            public TextView tvType;
            public TextView tvTeacherType;
            public TextView tvTotalHours;
            public CheckBox checkBox;
            public RelativeLayout rlRoot;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PayOrderEcard data = ecards.get(position);
            // Unselecting is always allowed. Selecting is allowed only while the selected hours
            // are below the total, so the last card may overshoot: with 3 due and 2 selected, a
            // 2-hour card brings the total to 4.
            if (data.isSelected()) {
                data.setSelected(false);
                selectedHours -= data.getXyhours();
            } else if (selectedHours < totalHours) {
                data.setSelected(true);
                selectedHours += data.getXyhours();
            } else {
                Toast.makeText(SelectEXueCardActivity.this, "您选择的E学卡已经足以支付啦！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The displayed hours are capped at the total: 4 selected hours against 3 due show 3.
            if (selectedHours < totalHours) {
                realHoursView.setText(selectedHours + "小时");
            } else {
                realHoursView.setText(totalHours + "小时");
            }
            // Redraws the rows so the checkboxes follow the changed flags.
            if (ecardAdapter != null) {
                ecardAdapter.notifyDataSetChanged();
            }

        }
    }

}
