/*
 * Shows one booking order's details, fetched from the server by the order id in the launching
 * Intent, and offers actions that depend on the order's status fields. onCreate binds the views,
 * then loadOrderAndPlan requests the detail; its callback stores the reply in payOrderResponse,
 * which every renderer and click handler reads afterwards. showOrderDetail runs updateStatusImage,
 * bindBaseInfo, the price texts and showActionButtons, and the last of these attaches listeners to
 * the left, middle and right buttons. Those listeners open confirmation or choice dialogs that
 * post cancel, delete, reason, freeze or renewal requests, and most success paths set a result
 * code and finish. A separate request can reveal a teacher plan button.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.manager.ECardManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ConfigParamterVO;
import com.bu54.net.vo.PayOrderRequest;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.PlanVO;
import com.bu54.net.vo.TableColValueVO;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.view.CustomDialog.Builder;
import com.bu54.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class MyOrderdDetailYuyueCard extends BaseActivity implements
        OnClickListener {

    /**
     * Title bar wrapper created in onCreate. Its content layout holds every view that initViews
     * looks up, and its left area closes the screen through onClick.
     */
    private CustomTitle customTitle;
    private ImageView headImage;

    /**
     * Container of the action buttons. updateCallback hides it after a cancel reason has been
     * saved.
     */
    private View buttonLayout;
    private Button leftButton;
    private Button middleButton;
    private Button rightButton;
    private Button teacherPlanButton;

    private RelativeLayout orderBaseInfoLayout;
    private ImageView orderStatusImage;
    private TextView orderIdText;
    private TextView orderIdLabel;

    private TextView courseTimeText;

    private TextView courseAddressText;

    /**
     * bindBaseInfo shows either payDetailLayout or priceInfoText1. The status_code "2"-or-"3"
     * branch shows the summary line and hides this block, status_code "1" hides the block, and the
     * other branches show it.
     */
    private LinearLayout payDetailLayout;
    private LinearLayout priceDetailLayout;
    private TextView priceInfoText;
    private TextView priceInfoText1;
    private TextView totalPriceText;
    private TextView indeedPriceText;
    private TextView orderTimeText;

    private View backgroundView;

    /**
     * Order detail returned by the server. It is null until orderDetailCallback succeeds, and the
     * renderers and click listeners that read it assume it has been set.
     */
    private PayOrderResponseVO payOrderResponse;

    private boolean pending = false;


    /**
     * Builds one row of the price breakdown. The label sits at the left, and the amount, prefixed
     * with ￥ and colored through an HTML font tag, is pinned to the right edge with
     * ALIGN_PARENT_RIGHT. The row gets LinearLayout parameters with a top margin because
     * showOrderDetail adds it to the vertical priceDetailLayout. For example "代金券" with "10" shows
     * the label at the left and ￥10 at the right.
     */
    private View createPriceRow(String name, String value) {
        RelativeLayout row = new RelativeLayout(this);

        TextView nameTextView = new TextView(this);
        nameTextView.setText(name);
        nameTextView.setTextColor(getResources().getColor(
                R.color.text_color_black));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_more13));
        row.addView(nameTextView);

        TextView valueTextView = new TextView(this);
        valueTextView.setText(Html
                .fromHtml("<font color=\"#50d8c0\">￥" + value + "</font>"));
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_more13));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        row.addView(valueTextView, layoutParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) getResources().getDimension(
                R.dimen.edge_distance_normal);
        row.setLayoutParams(params);
        return row;
    }

    /**
     * Assigned at the end of onCreate, after the first load has started. reasonAdapter inflates
     * its rows with it.
     */
    protected LayoutInflater inflater;

    /**
     * Receives the reply to requestOrderDetail. onSuccess casts the payload to PayOrderResponseVO,
     * keeps it for every later handler and renders it. onFinshed closes the progress dialog that
     * requestOrderDetail opened.
     */
    private BaseRequestCallback orderDetailCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int resultCode, Object data) {
            payOrderResponse = (PayOrderResponseVO) data;
            showOrderDetail();
        }

        @Override
        public void onFinshed(int resultCode, Object data) {
            dismissProgressDialog();
        }
    };

    /**
     * Asks the plan service for plans tied to this order. When one comes back, it keeps the first
     * as teacherPlan and shows the plan button. It does nothing when the application has plans
     * switched off or the order id is empty. The body is a one-element list holding the order id,
     * sent to the SERVER_ADDRESS_TRS server instead of the default one.
     */
    private void loadTeacherPlan(String orderId) {
        if (!Bu54Application.getInstance().isTeacherPlanOpen()) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        ZJsonRequest requestBody = ZJsonRequest.getDefault();
        ArrayList<String> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        requestBody.setData(orderIds);

        HttpUtils_2.httpPost(this, "teachplan/order/detail", HttpUtils_2.SERVER_ADDRESS_TRS, requestBody,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int resultCode, Object data) {
                        // A null payload hides the button. A non-null but empty list leaves the
                        // button's visibility unchanged.
                        if (data != null) {
                            ArrayList<PlanVO> datas = (ArrayList<PlanVO>) data;
                            if (datas != null && datas.size() > 0) {
                                teacherPlan = datas.get(0);
                                teacherPlanButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            teacherPlanButton.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Shows the progress dialog, then posts the order id wrapped in a UserInfoRequest.
     * orderDetailCallback receives the result, renders the page and closes the dialog.
     */
    private void requestOrderDetail(String orderId) {
        showProgressDialog();
        ZJsonRequest requestBody = ZJsonRequest.getDefault();
        UserInfoRequest data = new UserInfoRequest();
        data.setPayOrderId(orderId);
        requestBody.setData(data);

        HttpUtils_2.httpPost(this, "api/second/payorder/detail", requestBody,
                orderDetailCallback);

    }

    /**
     * Attached to the right button only when status_code is "3". It passes the order id and the
     * rounded hour count to ECardManager.getECardList, sets result 60004 and leaves this screen
     * open. For example a total_hours of "2.5" passes 3.
     */
    private OnClickListener payClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(MyOrderdDetailYuyueCard.this,
                    "dingdanxiangqing_zhifu_click");
            //扣费
            // Decimal hours are rounded up, as the E-cards must cover all of them; an empty value
            // counts as 0.
            ECardManager.getECardList(MyOrderdDetailYuyueCard.this, payOrderResponse.getOrderId(), (int) Math.ceil(parseTotalHours()));
            setResult(60004);
        }
    };

    /**
     * Left button for status_code "3". Cancelling there first asks for a reason and does not call
     * the cancel endpoint.
     */
    private OnClickListener cancelReasonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showCancelDialog();
        }
    };

    /**
     * Middle button for status_code "1" or "2". It reads the logged-in account's user id from
     * GlobalCache and asks for confirmation before cancelOrder runs.
     */
    private OnClickListener cancelOrderClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(MyOrderdDetailYuyueCard.this,
                    "dingdanxiangqing_quxiao_click");
            showDialogCancelOrder(GlobalCache.getInstance().getAccount()
                    .getUserId(), payOrderResponse.getOrderId());
        }
    };

    /**
     * Handles the reply to cancelOrder. An error only shows the server message as a toast. The
     * progress dialog is closed in onSuccess and again in onFinshed.
     */
    private BaseRequestCallback cancelOrderCallback = new BaseRequestCallback() {

        @Override
        public void onError(int errorCode, String errorMsg) {
            Toast.makeText(MyOrderdDetailYuyueCard.this, errorMsg,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int resultCode, Object data) {
            Toast.makeText(MyOrderdDetailYuyueCard.this, "取消订单成功",
                    Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            // When the screen was opened with the boolean extra "yuyue" set to true, MainActivity
            // is started with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above it, and it
            // carries the order list class name in the "moveclassname" extra. In either case
            // result 60003 is set and this screen closes.
            if (getIntent().hasExtra("yuyue")
                    && getIntent().getBooleanExtra("yuyue", false)) {

                Bundle bundle = new Bundle();
                bundle.putString("moveclassname",
                        "com.bu54.activity.MyOrderListActivity");
                Intent intent = new Intent(MyOrderdDetailYuyueCard.this,
                        MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            setResult(60003);
            finish();
        }

        @Override
        public void onFinshed(int resultCode, Object data) {
            dismissProgressDialog();
        }
    };

    /**
     * Left button for status_code "4" or "5". It asks for confirmation before deleteOrder runs.
     */
    private OnClickListener deleteOrderClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showDialogDeleteOrder(payOrderResponse.getOrderId());
        }
    };

    /**
     * Right button for status_code "4" or "5". It opens the teacher search screen and does not
     * close this one.
     */
    private OnClickListener findTeacherClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyOrderdDetailYuyueCard.this,
                    SearchTeachersActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Right button, labelled 查看课程, when status is "1". It first asks the server whether the
     * order's hours are frozen.
     */
    private OnClickListener freezeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            freezeOrder(payOrderResponse.getOrderId());
        }
    };

    /**
     * Posts the bare order id to the freezing check. A true reply shows the frozen dialog and
     * keeps this screen open. A false reply opens CourseCardDetailActivity with a
     * TeacherCardRecordVO built from the current order and closes this screen. The payload is
     * unboxed from Boolean, so the reply must carry a Boolean.
     */
    private void freezeOrder(String orderId){
        showProgressDialog();
        ZJsonRequest requestBody = ZJsonRequest.getDefault();
        requestBody.setData(orderId);

        HttpUtils_2.httpPost(this, "/api/user/coursecard/freezingOrder", requestBody,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int resultCode, Object data) {
                        boolean isFreezing = (Boolean) data;
                        if(isFreezing ){//freezing
                            showFrozenCardDialog();
                        }else{
                            Intent intent = new Intent(MyOrderdDetailYuyueCard.this, CourseCardDetailActivity.class);
                            // Fields are copied only when payOrderResponse is set. Otherwise an
                            // empty record is passed under the "teacherCard" extra.
                            TeacherCardRecordVO currCard = new TeacherCardRecordVO();
                            if(payOrderResponse!=null){
                                currCard.setStudent_id(payOrderResponse.getStudentUserId());
                                currCard.setOrder_id(payOrderResponse.getOrderId());
                                currCard.setTeacher_id(payOrderResponse.getTeacherId());
                                currCard.setNickname(payOrderResponse.getTeacherName());
                            }
                            intent.putExtra("teacherCard",currCard);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFinshed(int resultCode, Object data) {
                        super.onFinshed(resultCode, data);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * List adapter over the same six reason strings as the reasons field. getView only inflates
     * item_list_bumanyi_reason or reuses convertView and does not set the row text itself. It
     * needs inflater, which onCreate assigns.
     */
    ListAdapter reasonAdapter = new BaseAdapter() {
        String[] reasons = new String[]{"老师上课风格不喜欢", "上门约好时间点迟到", "老师形象问题",
                "对问的问题很难解答", "老师课时费太高", "其他"};

        @Override
        public int getCount() {
            return reasons.length;
        }

        @Override
        public Object getItem(int position) {
            return reasons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView == null ? inflater.inflate(R.layout.item_list_bumanyi_reason, null)
                    : convertView;
        }
    };

    /**
     * Texts sent as the cancel reason. Indexes 0 to 4 match radio buttons rb1 to rb5 in
     * showCancelDialog. The last entry is not read, because rb6 takes its text from the edit
     * field.
     */
    String reasons[] = new String[]{"老师上课风格不喜欢", "上门约好时间点迟到", "老师形象问题",
            "对问的问题很难解答", "老师课时费太高", "其他"};

    /*
    选择取消理由
     */
    private void showCancelDialog() {
        // Builds the reason picker from dialog_cancel: five fixed reasons plus an "other" choice
        // that reveals a free-text field. Submitting maps the checked button to a reason and calls
        // updateCancelReason. The negative button only closes the dialog.
        Builder builder = new Builder(MyOrderdDetailYuyueCard.this);
        View v = View.inflate(this, R.layout.dialog_cancel, null);
        builder.setContentView(v);
        builder.setShowXX(true);
        builder.setTitle("预约信息");
        RadioGroup reasonGroup = (RadioGroup) v.findViewById(R.id.rg);
        final RadioButton reasonButton1 = (RadioButton) v.findViewById(R.id.rb1);
        final RadioButton reasonButton2 = (RadioButton) v.findViewById(R.id.rb2);
        final RadioButton reasonButton3 = (RadioButton) v.findViewById(R.id.rb3);
        final RadioButton reasonButton4 = (RadioButton) v.findViewById(R.id.rb4);
        final RadioButton reasonButton5 = (RadioButton) v.findViewById(R.id.rb5);
        final RadioButton otherButton = (RadioButton) v.findViewById(R.id.rb6);
        final EditText reasonEdit = (EditText) v.findViewById(R.id.et);
        // The text field is shown and enabled only while rb6 is checked. Choosing any other reason
        // hides and disables it, but text typed earlier stays in it.
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (otherButton.getId() == checkedId) {
                    reasonEdit.setVisibility(View.VISIBLE);
                    reasonEdit.setEnabled(true);
                } else {
                    reasonEdit.setVisibility(View.GONE);
                    reasonEdit.setEnabled(false);
                }
            }
        });
        builder.setPositiveButton("提交",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The checks run in order, and a later match overwrites an earlier one.
                        // The RadioGroup keeps at most one button checked, so only one match
                        // applies. If nothing is checked, or "other" is checked with an empty
                        // field, reason stays empty. A toast then asks for input, and the method
                        // returns before dismissing the dialog or sending anything.
                        String reason = "";
                        if (reasonButton1.isChecked()) {
                            reason = reasons[0];
                        }
                        if (reasonButton2.isChecked()) {
                            reason = reasons[1];
                        }
                        if (reasonButton3.isChecked()) {
                            reason = reasons[2];
                        }
                        if (reasonButton4.isChecked()) {
                            reason = reasons[3];
                        }
                        if (reasonButton5.isChecked()) {
                            reason = reasons[4];
                        }
                        if (otherButton.isChecked()) {
                            reason = reasonEdit.getText().toString();
                        }
                        if (TextUtils.isEmpty(reason)) {
                            Toast.makeText(MyOrderdDetailYuyueCard.this, "请输入取消理由",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog.dismiss();
                        updateCancelReason(payOrderResponse.getOrderId(), reason);
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Sends the reason as a TableColValueVO keyed by the order id to the generic table-update
     * endpoint. updateCallback handles the reply and closes the progress dialog.
     */
    private void updateCancelReason(String orderId, String reason) {
        TableColValueVO data = new TableColValueVO();
        data.setId(orderId);
        data.setValue(reason);

        ZJsonRequest requestBody = ZJsonRequest.getDefault();
        requestBody.setData(data);

        showProgressDialog();
        HttpUtils_2.httpPost(MyOrderdDetailYuyueCard.this,
                "/api/update/table/content", requestBody, updateCallback);
    }

    /**
     * On success it hides the action buttons, sets result 60003 and closes the screen. onFinshed
     * calls the base handler and then closes the progress dialog.
     */
    private BaseRequestCallback updateCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int resultCode, Object data) {
            buttonLayout.setVisibility(View.GONE);
            setResult(60003);
            finish();
        }

        @Override
        public void onFinshed(int resultCode, Object data) {
            super.onFinshed(resultCode, data);
            dismissProgressDialog();
        }
    };

    /**
     * Chooses the status badge by priority. Status "1" comes before issuccess "1", and issuccess
     * "1" comes before status_code. status_code "1" or "2" share one image, "3" has its own, and
     * any other value, including null, hides the badge. Each comparison calls equalsIgnoreCase on
     * the literal, so a null field simply fails to match. For example status "0", issuccess "0"
     * and status_code "2" show yuyue_order_status_1.
     */
    private void updateStatusImage() {
        String statusCode = payOrderResponse.getStatus_code();
        String succeess = payOrderResponse.getIssuccess();
        String orderStatus = payOrderResponse.getStatus();

        if ("1".equalsIgnoreCase(orderStatus)) {
            orderStatusImage.setBackgroundResource(R.drawable.yuyue_order_status_4);
        } else if ("1".equalsIgnoreCase(succeess)) {
            orderStatusImage.setBackgroundResource(R.drawable.yuyue_order_status_3);
        } else if ("1".equalsIgnoreCase(statusCode)
                || "2".equalsIgnoreCase(statusCode)) {
            orderStatusImage.setBackgroundResource(R.drawable.yuyue_order_status_1);
        } else if ("3".equalsIgnoreCase(statusCode)) {
            orderStatusImage.setBackgroundResource(R.drawable.yuyue_order_status_2);
        } else {
            orderStatusImage.setVisibility(View.GONE);
        }
    }

    /*
    获取续课默认配置
     */
    private void requestXukeDefault(){
        // Fetches the renewal limits for this order and opens showXukeDialog with them. It returns
        // at once when no order is loaded yet, and a null configuration reply opens no dialog.
        if(payOrderResponse==null){
            return;
        }
        String orderId = payOrderResponse.getOrderId();
        showProgressDialog();
        ZJsonRequest requestBody = ZJsonRequest.getDefault();
        requestBody.setData(orderId);

        HttpUtils_2.httpPost(this, "/api/get/xuke/default", requestBody,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int resultCode, Object data) {
                        ConfigParamterVO vo = (ConfigParamterVO) data;
                        if(vo!=null){
                            showXukeDialog(vo);
                        }
                    }

                    @Override
                    public void onFinshed(int resultCode, Object data) {
                        super.onFinshed(resultCode, data);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                    }
                });
    }

    /*
    保存续课订单
     */
    private void saveXukeOrder(final String orderId, final String totalHours){
        // Creates a renewal order for the chosen hours. A reply carrying a new order id passes
        // that id and the hours to ECardManager.getECardList. A null reply sets result 60003 and
        // closes the screen. totalHours comes from the dialog's count text, which is only ever set
        // from an int, so Integer.valueOf can parse it.
        showProgressDialog();
        ZJsonRequest requestBody = ZJsonRequest.getDefault();
        PayOrderRequest request = new PayOrderRequest();
        request.setOrder_id(orderId);
        request.setTotal_hours(totalHours);

        requestBody.setData(request);

        HttpUtils_2.httpPost(this, "/api/xuke/saveorder", requestBody,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int resultCode, Object data) {
                        if(data!=null){
                            String newOrderId = (String)data;
                            ECardManager.getECardList(MyOrderdDetailYuyueCard.this, newOrderId, Integer.valueOf(totalHours));
                        }else{
                            setResult(60003);
                            finish();
                        }
                    }

                    @Override
                    public void onFinshed(int resultCode, Object data) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Returns the order's hours as a double, or 0 for null or empty text. A value that is not a
     * number makes Double.parseDouble throw NumberFormatException. Callers round the result
     * differently: the pay button rounds up and showXukeDialog truncates. So "2.5" is paid as 3
     * hours but starts the renewal count from 2.
     */
    private double parseTotalHours() {
        String totalTime = payOrderResponse.getTotal_hours();
        if (TextUtils.isEmpty(totalTime)) {
            return 0;
        }
        return Double.parseDouble(totalTime);
    }

    /*
    选择续课时长
     */
    private void showXukeDialog(ConfigParamterVO vo){
        if(vo==null){
            return;
        }
        // The starting value follows these rules. An empty p_value makes the minimum 2. An empty
        // p_value_2 makes the upper value the global xuke number. If that value is 0 or less, the
        // start is the larger of 2 and the order's hours. Otherwise the start is the larger of the
        // order's hours and maxVal. Examples: 5 hours with maxVal 10 starts at 10; 12 hours with
        // maxVal 10 starts at 12; 1 hour with maxVal 0 starts at 2. The start is never below minVal.
        int minVal = TextUtils.isEmpty(vo.p_value)?2:new Integer(vo.p_value);
        int maxVal = TextUtils.isEmpty(vo.p_value_2)?GlobalCache.getInstance().getGlobalXukeNum():new Integer(vo.p_value_2);
        int defaultVal = 2;
        int totalHours = (int) parseTotalHours();
        if(maxVal<=0){
            if(totalHours>defaultVal){
                defaultVal = totalHours;
            }
        }else {
            defaultVal = totalHours>maxVal?totalHours:maxVal;
        }
        if(defaultVal<minVal){
            defaultVal = minVal;
        }
        Builder builder = new Builder(MyOrderdDetailYuyueCard.this);
        View v = getLayoutInflater().inflate(R.layout.dialog_yuyue_xuke, null);
        builder.setContentView(v);
        builder.setUmengDismissKey("xukeceng_dismiss");
        builder.setUmengEnterKey("xukeceng_show");
        final View delButton = v.findViewById(R.id.button_del_hours);
        final View addButton = v.findViewById(R.id.button_add_hours);
        final TextView hoursText = (TextView) v.findViewById(R.id.textview_xuke_hours);
        hoursText.setText("" + defaultVal);
        // Copied into a final local so the anonymous click listener below can read it.
        final int minValCopy = minVal;
        // Lowers the shown count by one but never below minValCopy. Reaching the minimum also
        // greys out and disables the button. For example, with a minimum of 2, a count of 3
        // becomes 2 and the button is disabled. When the count already equals the minimum, as when
        // the dialog opens at the minimum, the computed value falls below it and the tap changes
        // nothing.
        delButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = (String) hoursText.getText();
                Integer i = new Integer(text);

                Integer temp = i - 1;

                if (temp > minValCopy) {
                    hoursText.setText("" + temp);
                } else if (temp == minValCopy) {
                    hoursText.setText("" + temp);
                    delButton.setBackgroundResource(R.drawable.subtract_unable);
                    delButton.setEnabled(false);
                }
            }
        });
        // Raises the count by one with no upper limit applied here. It also re-enables the minus
        // button with its normal background, which undoes the disable applied at the minimum.
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = (String) hoursText.getText();
                Integer i = new Integer(text);
                Integer temp = i + 1;
                hoursText.setText("" + temp);
                delButton.setBackgroundResource(R.drawable.btn_subtract_selector);
                delButton.setEnabled(true);
            }
        });
        builder.setTitle("选择待续课时数（小时）");
        builder.setShowXX(true);
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Dismisses first, then submits the count shown. saveXukeOrder opens its own progress
        // dialog.
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String total = (String) hoursText.getText();
                        saveXukeOrder(payOrderResponse.getOrderId(), total);
                    }
                });
        builder.create().show();
    }

    /**
     * Sets up the three bottom buttons from the status fields, with status "1" checked before
     * statusCode. Status "1" offers renew and view-course. statusCode "1" or "2" leaves only a
     * middle cancel button. "3" offers cancel-with-reason and pay. "4" or "5" offers delete and
     * find-teacher and turns the background white. Any other code changes nothing, so the buttons
     * keep their layout defaults.
     */
    private void showActionButtons(String statusCode) {
        String success = payOrderResponse.getIssuccess();
        String orderStatus = payOrderResponse.getStatus();
        String isxxzf = payOrderResponse.getIsxxzf();
        if ("1".equalsIgnoreCase(orderStatus)) {
            leftButton.setVisibility(View.VISIBLE);
            middleButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setText("续课");
            rightButton.setText("查看课程");
            leftButton.setOnClickListener(renewClickListener);
            rightButton.setOnClickListener(freezeClickListener);
            orderStatusImage.setBackgroundResource(R.drawable.yuyue_order_status_4);
        }  else if ("1".equalsIgnoreCase(statusCode)
                || "2".equalsIgnoreCase(statusCode)) {
            leftButton.setVisibility(View.GONE);
            middleButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            middleButton.setText("取消");
            middleButton.setOnClickListener(cancelOrderClickListener);
        } else if ("3".equalsIgnoreCase(statusCode)) {
            leftButton.setVisibility(View.VISIBLE);
            middleButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setText("取消");
            rightButton.setText("支付");
            leftButton.setOnClickListener(cancelReasonClickListener);
            rightButton.setOnClickListener(payClickListener);
            // When isxxzf is "1", the pay button stays visible but is disabled, unclickable and
            // grey, so the order cannot be paid from this screen.
            if("1".equalsIgnoreCase(isxxzf)){
                rightButton.setEnabled(false);
                rightButton.setClickable(false);
                rightButton.setBackgroundResource(R.drawable.shape_background_grey);
            }
        } else if ("4".equalsIgnoreCase(statusCode)
                || "5".equalsIgnoreCase(statusCode)) {
            leftButton.setVisibility(View.VISIBLE);
            middleButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setText("删除预约");
            rightButton.setText("找老师");
            leftButton.setOnClickListener(deleteOrderClickListener);
            rightButton.setOnClickListener(findTeacherClickListener);
            backgroundView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Fills the header: the avatar, the order id label, and a title made of the teacher name,
     * grade and subject joined without separators. The layout then depends on status_code. The
     * address and door time decide whether the base-info block is shown at all.
     */
    private void bindBaseInfo() {
        ImageLoader.getInstance(this).DisplayHeadImage(true, payOrderResponse.getAvatar(), headImage);

        orderIdLabel.setText("订单编号：" + payOrderResponse.getOrderId());

        String name = TextUtils.isEmpty(payOrderResponse.getTeacherName()) ? "" : payOrderResponse
                .getTeacherName();

        // Names longer than four characters are cut to four plus "... ". For example a
        // six-character name keeps its first four characters followed by the ellipsis, and a
        // four-character name is left whole.
        if (name.length() > 4) {
            name = name.substring(0, 4) + "... ";
        }

        String grade = TextUtils.isEmpty(payOrderResponse.getNewgrade()) ? ""
                : payOrderResponse.getNewgrade();
        String subject = TextUtils.isEmpty(payOrderResponse.getSubjectName()) ? ""
                : payOrderResponse.getSubjectName();

        // The joined title goes through Html.fromHtml below, so markup in these fields is
        // interpreted, not shown as text. The title is empty only when all three parts are empty.
        String titileName = name + grade;
        String titileType = titileName + subject;

        String statusCode = payOrderResponse.getStatus_code();
        // status_code "1" puts the title in courseTimeText and the order id in orderIdText, in
        // small light text on white. It hides the payment block, the order time and the separate
        // order id label.
        if ("1".equalsIgnoreCase(statusCode)) {
            orderIdText.setText("订单编号：" + payOrderResponse.getOrderId());
            payDetailLayout.setVisibility(View.GONE);
            orderTimeText.setVisibility(View.GONE);
            orderIdLabel.setVisibility(View.GONE);
            orderBaseInfoLayout
                    .setBackgroundResource(R.color.white);
            findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            orderIdText.setTextColor(getResources().getColor(
                    R.color.text_color_light));
            orderIdText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.textsize_small));

            if (!TextUtils.isEmpty(titileType)) {
                courseTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.textsize_normal_16sp));
                courseTimeText.setText(Html.fromHtml(titileType));
            }

        } else if ("3".equalsIgnoreCase(statusCode)
                && !"0".equals(payOrderResponse.getStatus())) {
            // A "3" with a status other than "0" lands here, and so does a "3" with a null status.
            // A "3" with status "0" skips this branch and falls to the next one, which shows the
            // one-line price summary instead of the payment block.
            orderBaseInfoLayout
                    .setBackgroundColor(Color.parseColor("#f8f8f8"));
            findViewById(R.id.v_line).setVisibility(View.GONE);
            payDetailLayout.setVisibility(View.VISIBLE);
            orderTimeText.setVisibility(View.VISIBLE);
            orderIdLabel.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(titileType)) {
                orderIdText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.textsize_2));
                orderIdText.setText(Html.fromHtml(titileType));
                orderIdText.setTextColor(getResources().getColor(
                        R.color.text_color_black));
            }

            courseTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.textsize_2));
            if (!TextUtils.isEmpty(payOrderResponse.getDoor_time())) {
                courseTimeText.setText(payOrderResponse.getDoor_time());
            } else {
                courseTimeText.setVisibility(View.GONE);
            }
        } else if ("2".equalsIgnoreCase(statusCode)
                || "3".equalsIgnoreCase(statusCode)) {
            orderBaseInfoLayout
                    .setBackgroundColor(Color.parseColor("#f8f8f8"));
            findViewById(R.id.v_line).setVisibility(View.GONE);
            payDetailLayout.setVisibility(View.VISIBLE);
            orderTimeText.setVisibility(View.VISIBLE);
            orderIdLabel.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(titileType)) {
                orderIdText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.textsize_2));
                orderIdText.setText(Html.fromHtml(titileType));
                orderIdText.setTextColor(getResources().getColor(
                        R.color.text_color_black));
            }

            courseTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.textsize_2));
            if (!TextUtils.isEmpty(payOrderResponse.getDoor_time())) {
                courseTimeText.setText(payOrderResponse.getDoor_time());
            } else {
                courseTimeText.setVisibility(View.GONE);
            }

            // After the shared setup, this branch shows the one-line summary in priceInfoText1 and
            // its separator v_line3 instead of the payment block. So payDetailLayout ends up
            // hidden even though it was made visible just above.
            priceInfoText1.setVisibility(View.VISIBLE);
            findViewById(R.id.v_line3).setVisibility(View.VISIBLE);
            payDetailLayout.setVisibility(View.GONE);

            orderTimeText.setVisibility(View.VISIBLE);
            orderIdLabel.setVisibility(View.VISIBLE);
        } else {

            // Any other status_code, including null, gets the same layout as the first "3" branch.
            orderBaseInfoLayout
                    .setBackgroundColor(Color.parseColor("#f8f8f8"));
            findViewById(R.id.v_line).setVisibility(View.GONE);
            payDetailLayout.setVisibility(View.VISIBLE);
            orderTimeText.setVisibility(View.VISIBLE);
            orderIdLabel.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(titileType)) {
                orderIdText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.textsize_2));
                orderIdText.setText(Html.fromHtml(titileType));
                orderIdText.setTextColor(getResources().getColor(
                        R.color.text_color_black));
            }

            courseTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.textsize_2));
            if (!TextUtils.isEmpty(payOrderResponse.getDoor_time())) {
                courseTimeText.setText(payOrderResponse.getDoor_time());
            } else {
                courseTimeText.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(payOrderResponse.getAddress())) {
            courseAddressText.setText(payOrderResponse.getAddress());
        } else {
            courseAddressText.setVisibility(View.GONE);
        }

        // The block stays visible when either the address or the door time is present. Each
        // missing one is hidden on its own, and with both missing the whole block is hidden.
        if (!TextUtils.isEmpty(payOrderResponse.getAddress())
                || !TextUtils.isEmpty(payOrderResponse.getDoor_time())) {
            orderBaseInfoLayout.setVisibility(View.VISIBLE);
        } else {
            orderBaseInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the loaded order in a fixed order: badge, header, price texts, extra price rows,
     * paid amount, order time, then buttons. The price texts are set only when both hours and
     * amount are present. For example 2 hours and 300 show 共2小时，总价￥300 in both summary views.
     */
    private void showOrderDetail() {
        String statusCode = payOrderResponse.getStatus_code();

        updateStatusImage();
        bindBaseInfo();

        if (!TextUtils.isEmpty(payOrderResponse.getTotal_hours())
                && !TextUtils.isEmpty(payOrderResponse.getAmount())) {
            totalPriceText.setText(Html
                    .fromHtml("<font color=\"#50d8c0\">￥"
                            + payOrderResponse.getAmount() + "</font>"));

            priceInfoText.setText(Html.fromHtml("共<font color=\"#50d8c0\">"
                    + payOrderResponse.getTotal_hours()
                    + "</font>小时，总价<font color=\"#50d8c0\">￥"
                    + payOrderResponse.getAmount() + "</font>"));

            priceInfoText1.setText(Html.fromHtml("共<font color=\"#50d8c0\">"
                    + payOrderResponse.getTotal_hours()
                    + "</font>小时，总价<font color=\"#50d8c0\">￥"
                    + payOrderResponse.getAmount() + "</font>"));
        }

        // Rows are appended to priceDetailLayout without clearing it. So each call of
        // showOrderDetail adds another 助学金 or 代金券 row when those values are present.
        if (!TextUtils.isEmpty(payOrderResponse.getBursary())) {
            priceDetailLayout.addView(createPriceRow("助学金",
                    payOrderResponse.getBursary()));
        }

        if (!TextUtils.isEmpty(payOrderResponse.getCoupon_money())) {
            priceDetailLayout.addView(createPriceRow("代金券",
                    payOrderResponse.getCoupon_money()));
        }

        if (!TextUtils.isEmpty(payOrderResponse.getMoney())) {
            indeedPriceText.setText(Html.fromHtml("实付金额："
                    + "<font color=\"#50d8c0\">￥"
                    + payOrderResponse.getMoney() + "</font>"));
        }

        if (!TextUtils.isEmpty(payOrderResponse.getCreate_time())) {
            orderTimeText.setText("下单时间：" + payOrderResponse.getCreate_time());
        }

        showActionButtons(statusCode);
    }

    /**
     * Left button, labelled 续课, when status is "1". It starts the renewal flow by requesting the
     * default limits.
     */
    private OnClickListener renewClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            requestXukeDefault();
        }

    };

    /**
     * First plan returned by loadTeacherPlan. onClick passes it to TeacherPlanDetailActivity. It
     * is null until a plan has been found.
     */
    private PlanVO teacherPlan;

    /**
     * Starts loading after initViews. With no stored response, it needs the "orderId" Intent extra
     * and requests the detail. An empty id shows a toast and stops there, so the plan is not
     * requested either. With a response already held, it renders at once. The plan request is sent
     * without waiting for the detail reply and uses the same id.
     */
    private void loadOrderAndPlan() {
        if (teacherPlan != null) {
            teacherPlanButton.setVisibility(View.VISIBLE);
        }

        String orderId;
        if (payOrderResponse == null) {
            orderId = getIntent().getStringExtra("orderId");
            if (TextUtils.isEmpty(orderId)) {
                Toast.makeText(this, "orderId is null", Toast.LENGTH_SHORT).show();
                return;
            }
            requestOrderDetail(orderId);
        } else {
            showOrderDetail();
            orderId = payOrderResponse.getOrderId();
        }
        loadTeacherPlan(orderId);
    }

    /**
     * Binds all views and click listeners. It must run before loadOrderAndPlan, since rendering
     * and callbacks use these fields.
     */
    private void initViews() {
        customTitle.setTitleText("订单详情");
        customTitle.getleftlay().setOnClickListener(this);

        headImage = (ImageView) findViewById(R.id.iv_head);
        buttonLayout = findViewById(R.id.button_linear);
        leftButton = (Button) findViewById(R.id.button_left);
        middleButton = (Button) findViewById(R.id.button_middle);
        rightButton = (Button) findViewById(R.id.button_right);
        teacherPlanButton = (Button) findViewById(R.id.button_teacher_plan);
        orderBaseInfoLayout = (RelativeLayout) findViewById(R.id.layout_order_base_info);
        orderStatusImage = (ImageView) findViewById(R.id.imageview_order_status);
        orderIdText = (TextView) findViewById(R.id.textview_orderid);
        orderIdLabel = (TextView) findViewById(R.id.textview_orderid_1);
        courseTimeText = (TextView) findViewById(R.id.textview_course_time);
        courseAddressText = (TextView) findViewById(R.id.textview_course_address);
        payDetailLayout = (LinearLayout) findViewById(R.id.layout_pay_detail);
        priceDetailLayout = (LinearLayout) findViewById(R.id.layout_price_detail);
        priceInfoText = (TextView) findViewById(R.id.textview_price_info);
        priceInfoText1 = (TextView) findViewById(R.id.textview_price_info1);
        totalPriceText = (TextView) findViewById(R.id.textview_total_price);
        indeedPriceText = (TextView) findViewById(R.id.textview_price_indeed);
        orderTimeText = (TextView) findViewById(R.id.textview_order_time);
        backgroundView = findViewById(R.id.backgroud);

        orderBaseInfoLayout.setOnClickListener(this);
        teacherPlanButton.setOnClickListener(this);
    }

    /**
     * Overridden so every call to finish in this class logs the back event first. This covers the
     * back area, the result-setting callbacks and freezeOrder.
     */
    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "dingdanxiangqing_back");
        super.finish();
    }

    /**
     * Shared handler for the title's left area, the base-info layout and the plan button, which
     * initViews registers. The plan button opens TeacherPlanDetailActivity in view mode, with
     * teacherPlan as the "PlanVO" extra.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ab_standard_leftlay) {
            finish();
        } else if (id == R.id.layout_order_base_info) {

        } else if (id == R.id.button_teacher_plan) {
            Intent intent = new Intent(MyOrderdDetailYuyueCard.this, TeacherPlanDetailActivity.class);
            intent.putExtra("PLANDETAIL_MODE", TeacherPlanDetailActivity.PLANDETAIL_MODE_SEE);
            intent.putExtra("PlanVO", teacherPlan);
            startActivity(intent);
        }
    }

    /**
     * Logs the entry event and wraps activity_order_detail in the CustomTitle container. It then
     * binds the views before starting the load, because loadOrderAndPlan's renderers need the
     * bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "dingdanxiangqing_enter");
        customTitle = new CustomTitle(this, 5);
        customTitle.setContentLayout(R.layout.activity_order_detail);
        setContentView(customTitle.getMViewGroup());
        initViews();
        loadOrderAndPlan();
        inflater = getLayoutInflater();
    }

    //显示微课时被冻结
    public void showFrozenCardDialog(){
        // Plain notice with a single acknowledgement button that only closes it. freezeOrder,
        // which shows it, leaves this screen open.
        final Builder  builder = new Builder(MyOrderdDetailYuyueCard.this);
        builder.setMessage("该课时已被冻结，请拨打 4000000000 进行解冻");
        builder.setPositiveButton("知道了",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        builder.setGravity(Gravity.CENTER);
        builder.setRightGreen(false);
        builder.create().show();
    }



    /**
     * Confirmation before cancelOrder. Both buttons close the dialog, but only the positive one
     * sends the request, and the negative one logs its own analytics event. The ids are final so
     * the button listener can use them later.
     */
    public void showDialogCancelOrder(final String userId, final String orderId) {
        Builder builder = new Builder(
                MyOrderdDetailYuyueCard.this);
        builder.setMessage("您确定要取消该订单吗？");
        builder.setUmengDismissKey("quxiaoyuyuedingdanceng_dismiss");
        builder.setUmengEnterKey("quxiaoyuyuedingdanceng_show");
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
        builder.setNegativeButton("暂不取消",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onEvent(MyOrderdDetailYuyueCard.this,
                                "quxiaoyuyuedingdanceng_zanbuquxiqo_click");
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });
        builder.setPositiveButton("确定取消",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                        cancelOrder(userId, orderId);
                    }
                });
        builder.create().show();

    }

    /**
     * Same shape as the cancel confirmation but without analytics keys. Only the positive button
     * calls deleteOrder.
     */
    public void showDialogDeleteOrder(final String orderId) {
        Builder builder = new Builder(
                MyOrderdDetailYuyueCard.this);
        builder.setMessage("您确定要删除该订单吗？删除后，将无法恢复");
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
        builder.setNegativeButton("暂不删除",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });
        builder.setPositiveButton("确定删除",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                        deleteOrder(orderId);
                    }
                });
        builder.create().show();

    }

    /**
     * Posts a PayOrderVO with the order id, the user id and status "1" to the payorder delete
     * endpoint, and cancelOrderCallback handles the reply. Concatenating with "" turns a null
     * userId into the text "null".
     */
    private void cancelOrder(String userId, String orderId) {
        showProgressDialog();

        ZJsonRequest requestBody = ZJsonRequest.getDefault();
        PayOrderVO delOrderVO = new PayOrderVO();
        delOrderVO.setOrder_id(orderId);
        delOrderVO.setUser_id("" + userId);
        delOrderVO.setStatus("1");

        requestBody.setData(delOrderVO);
        HttpUtils_2.httpPost(this, "/api/second/user/del/payorder", requestBody,
                cancelOrderCallback);
    }

    /**
     * On success it shows a toast, sets result 60003 and finishes. An error only shows the
     * server's message. onFinshed closes the progress dialog.
     */
    private BaseRequestCallback deleteOrderCallback = new BaseRequestCallback() {

        @Override
        public void onError(int errorCode, String errorMsg) {
            Toast.makeText(MyOrderdDetailYuyueCard.this, errorMsg,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int resultCode, Object data) {
            Toast.makeText(MyOrderdDetailYuyueCard.this, "删除订单成功",
                    Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            setResult(60003);
            finish();
        }

        @Override
        public void onFinshed(int resultCode, Object data) {
            dismissProgressDialog();
        }
    };

    /**
     * Unlike cancelOrder, this sends only the bare order id, to the booking status endpoint, and
     * reports through deleteOrderCallback.
     */
    private void deleteOrder(String orderId) {
        showProgressDialog();

        ZJsonRequest requestBody = ZJsonRequest.getDefault();
        requestBody.setData(orderId);
        HttpUtils_2.httpPost(this, "/api/update/yuyue/status", requestBody,
                deleteOrderCallback);
    }


}
