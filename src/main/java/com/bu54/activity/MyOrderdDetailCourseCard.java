/*
 * Shows one course-card order received through the intent and turns the bottom buttons into
 * actions that depend on the order's status. onCreate binds the views in initViews, reads the
 * serializable "orderItem" extra into orderResponse, and then calls showOrderInfo, which fills the
 * views and installs the per-status listeners. Most later steps read that shared orderResponse.
 * For status "1", renewing fetches server defaults in requestRenewDefaults, lets the user pick
 * hours in showHoursDialog, and posts the choice in saveXukeOrder, which finishes with result
 * 60004. For status "0", cancelling goes through showDialogDel and deleteOrder, which finish with
 * result 60003; paying hands the hours to ECardManager.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.manager.ECardManager;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.ConfigParamterVO;
import com.bu54.net.vo.PayOrderRequest;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;

public class MyOrderdDetailCourseCard extends BaseActivity implements
        View.OnClickListener {
    private CustomTitle titleBar;
    private View teacherInfoLayout;
    private TextView orderNumText;
    private TextView placeTimeText;
    private ImageView teacherHeadImage;
    private TextView teacherNameText;
    private TextView courseGradeText;
    private TextView teacherTypeText;
    private TextView totalHoursText;
    private TextView payWayText;
    private TextView priceText;
    private TextView orderCardDetailText;
    private TextView totalPriceText;
    private Button leftButton;
    private Button middleButton;
    private Button rightButton;

    /**
     * Order read from the "orderItem" extra in onCreate. showOrderInfo, both dialogs and the click
     * handlers dereference it directly, so it must be non-null before showOrderInfo runs; only
     * requestRenewDefaults checks it.
     */
    private PayOrderResponseVO orderResponse;

    private boolean requesting = false;
    private BaseRequestCallback detailCallback = new BaseRequestCallback() {

        @Override
        public void onError(int code, String msg) {
            requesting = false;
        }

        @Override
        public void onFinshed(int type, Object result) {
            super.onFinshed(type, result);
            dismissProgressDialog();
            requesting = false;
        }

        @Override
        public void onSuccess(int type, Object result) {
            TeacherDetail teacher = (TeacherDetail) result;
            if (teacher != null) {
                requestRenewDefaults();
            }
            requesting = false;
        }
    };

    /**
     * 显示选择续课课时数的对话框
     */
    private void showHoursDialog(final ConfigParamterVO data) {

        // Without server config there is nothing to base the counts on, so no dialog opens.
        if (data == null) {
            return;
        }

        // The start value is the larger of the order's total hours and the renewal default. If the
        // renewal default is zero or less, the floor is 2 instead. Example: default 4 with total 3
        // gives 4; total 6 gives 6. Total hours are truncated as in the display, and an empty
        // value counts as 0. The start is never below min_hours.
        int xuke_hours = 2;
        int default_hours = 2;
        // The minimum comes from p_value and defaults to 2 when it is empty. new Integer throws
        // NumberFormatException if the text is not a plain integer, and the same holds for
        // p_value_2 below.
        final int min_hours = TextUtils.isEmpty(data.p_value) ? 2
                : new Integer(data.p_value);
        // The renewal default comes from p_value_2 when the server sends one; otherwise it falls
        // back to the count held in GlobalCache.
        if (TextUtils.isEmpty(data.p_value_2)) {
            xuke_hours = GlobalCache.getInstance().getGlobalXukeNum();
        } else {
            xuke_hours = new Integer(data.p_value_2);
        }

        int total_hours = (int) parseTotalHours();
        if (xuke_hours <= 0) {
            if (total_hours > 2) {
                default_hours = total_hours;
            }
        } else {
            if (total_hours > xuke_hours) {
                default_hours = total_hours;
            } else {
                default_hours = xuke_hours;
            }
        }
        // Example: min_hours 5 with a computed start of 4 opens the dialog at 5.
        if (default_hours < min_hours) {
            default_hours = min_hours;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_yuyue_xuke, null);
        builder.setContentView(layout);

        View button_del_hours = layout.findViewById(R.id.button_del_hours);
        View button_add_hours = layout.findViewById(R.id.button_add_hours);
        final TextView hours = (TextView) layout
                .findViewById(R.id.textview_xuke_hours);
        hours.setText(default_hours + "");

        button_del_hours.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen count is kept only as the TextView's text. Each press parses it,
                // steps it by one and writes it back, so the text must stay a plain integer.
                String num = (String) hours.getText();
                Integer n = new Integer(num);
                n = n - 1;
                // A step below the minimum is dropped rather than clamped. With min_hours 2 and 2
                // shown, pressing minus leaves 2.
                if (n >= min_hours) {
                    hours.setText(n + "");
                }
            }
        });

        button_add_hours.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String num = (String) hours.getText();
                Integer n = new Integer(num);
                // Increments have no upper bound here.
                n = n + 1;
                hours.setText(n + "");
            }
        });

        builder.setTitle("选择待续课时数（小时）");
        builder.setShowXX(true);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The displayed text is sent unchanged as the hours value of the renewal order.
                String text = (String) hours.getText();
                saveXukeOrder(orderResponse.getOrderId(), text);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Returns 0 for a null or empty total. Otherwise it parses the full decimal value, which
     * throws NumberFormatException on non-numeric text. Callers truncate the result (renew dialog)
     * or round it up (pay button).
     */
    private double parseTotalHours() {
        String totalTime = orderResponse.getTotal_hours();
        if (TextUtils.isEmpty(totalTime)) {
            return 0;
        }
        return Double.parseDouble(totalTime);
    }

    /**
     * Handles the cancel-order post. Success reports back to the caller with result code 60003 and
     * closes this screen; failure only shows a toast and leaves the page open.
     */
    private BaseRequestCallback deleteOrderCallback = new BaseRequestCallback() {

        @Override
        public void onError(int code, String msg) {
            Toast.makeText(MyOrderdDetailCourseCard.this, "删除订单失败",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int type, Object result) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int type, Object result) {
            Toast.makeText(MyOrderdDetailCourseCard.this, "删除订单成功",
                    Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            setResult(60003);
            finish();
        }
    };

    /**
     * Posts the order id, the user id and status "1" to the delete endpoint. The progress dialog
     * shown here is dismissed by deleteOrderCallback.
     */
    private void deleteOrder(String user_id, String order_id) {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        PayOrderVO payOrder = new PayOrderVO();
        payOrder.setOrder_id(order_id);
        payOrder.setUser_id(user_id + "");
        payOrder.setStatus("1");
        request.setData(payOrder);
        HttpUtils_2.httpPost(this, "/api/second/user/del/payorder", request,
                deleteOrderCallback);
    }

    /**
     * Fills every view from orderResponse and then sets the button labels, visibility and
     * listeners for the order's status. Statuses other than "0" and "1" get no status-specific
     * buttons.
     */
    private void showOrderInfo() {
        ImageLoader.getInstance(this).DisplayImage(
                orderResponse.getAvatar_new(), teacherHeadImage);
        orderNumText.setText(orderResponse.getOrderId());
        placeTimeText.setText(orderResponse.getUpdate_time());
        teacherNameText.setText(orderResponse.getTeacherName());
        courseGradeText.setText(orderResponse.getSubjectName());
        String totalTime = orderResponse.getTotal_hours();
        if (!TextUtils.isEmpty(totalTime)) {
            // The hours are shown truncated, so a total of "2.5" displays as 2小时.
            double d = Double.valueOf(orderResponse.getTotal_hours());
            int t = (int) d;
            totalHoursText.setText(t + "小时");
        }
        priceText.setText("￥" + orderResponse.getUnit_price() + "/小时");
        totalPriceText.setText("￥" + orderResponse.getAmount());
        orderCardDetailText.setText("￥" + orderResponse.getAmount());
        // This text is overwritten below for status "0", first as 待支付 and then as 线下支付 when
        // offline payment applies.
        payWayText.setText(Util.getPayStatus(orderResponse.getStatus()));

        // These listeners replace the shared onClick(this) set on the buttons in
        // initViews. For any other status the buttons keep that listener, which does
        // nothing for them.
        if ("1".equals(orderResponse.getStatus())) {
            leftButton.setText("我的课程");
            middleButton.setVisibility(View.GONE);
            rightButton.setText("续课");

            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrderdDetailCourseCard.this,
                            MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity to the front and closes the
                    // activities above it, this one included. MOVE_FLAG 1 is handed to
                    // MainActivity to act on.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(MainActivity.MOVE_FLAG, 1);
                    startActivity(intent);
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Repeated taps that Util.quickClick flags are ignored, so one tap triggers at
                    // most one defaults request.
                    if (Util.quickClick()) {
                        return;
                    }

                    // Renewal always starts by fetching the server defaults; the hours dialog
                    // opens only from that request's success.
                    requestRenewDefaults();

                }
            });

        } else if ("0".equals(orderResponse.getStatus())) {
            payWayText.setText("待支付");
            // Any isxxzf value other than "0", ignoring case, counts as offline payment, including
            // null, since equalsIgnoreCase(null) is false. In that case only the cancel button
            // stays visible.
            if (!"0".equalsIgnoreCase(orderResponse.getIsxxzf())) {// 需要线下支付的课程
                payWayText.setText("线下支付");
                leftButton.setVisibility(View.VISIBLE);
                middleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                leftButton.setText("取消订单");
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogDel(GlobalCache.getInstance().getAccount()
                                .getUserId(), orderResponse.getOrderId());
                    }
                });
            } else {
                // Online unpaid orders show cancel and pay. The middle button is labelled but
                // hidden.
                leftButton.setText("取消订单");
                middleButton.setText("代付");
                middleButton.setVisibility(View.GONE);
                rightButton.setText("支付");
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogDel(GlobalCache.getInstance().getAccount()
                                .getUserId(), orderResponse.getOrderId());
                    }
                });
                middleButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Decimal hours are rounded up, as the E-cards must cover all of them; an
                        // empty value counts as 0.
                        ECardManager.getECardList(MyOrderdDetailCourseCard.this, orderResponse.getOrderId(), (int) Math.ceil(parseTotalHours()));
                    }
                });
            }
        }

        // The same truncated hour count is also written into the card name view.
        if (!TextUtils.isEmpty(totalTime)) {
            double d = Double.valueOf(orderResponse.getTotal_hours());
            int t = (int) d;
            TextView tv = (TextView) this
                    .findViewById(R.id.textview_order_cardname);
            tv.setText(t + "小时");
        }

        // Shows the order's body text as returned by the server.
        TextView tv = (TextView) this.findViewById(R.id.textview_order_card);
        tv.setText(orderResponse.getBodyStr());
    }

    /**
     * Posts the order id and the chosen hours as a new renewal order. On success it returns result
     * 60004 and closes this screen. Only BaseRequestCallback's own handling covers an error, and
     * the progress dialog is dismissed in onFinshed.
     */
    private void saveXukeOrder(String order_id, String hours) {
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        PayOrderRequest payOrder = new PayOrderRequest();
        payOrder.setOrder_id(order_id);
        payOrder.setTotal_hours(hours);
        request.setData(payOrder);
        HttpUtils_2.httpPost(this, "/api/xuke/saveorder", request,
                new BaseRequestCallback() {

                    @Override
                    public void onFinshed(int type, Object result) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int type, Object result) {
                        setResult(60004);
                        finish();
                    }
                });
    }

    /**
     * Must run before showOrderInfo, because it assigns every view field that method writes to. It
     * registers this activity as the click listener for the title's back area, the three buttons
     * and the teacher block.
     */
    private void initViews() {
        titleBar.setTitleText("订单详情");
        titleBar.getleftlay().setOnClickListener(this);
        orderNumText = (TextView) findViewById(R.id.textview_order_num);
        placeTimeText = (TextView) findViewById(R.id.textview_place_time);
        teacherHeadImage = (ImageView) findViewById(R.id.imageview_teacher_head);
        teacherNameText = (TextView) findViewById(R.id.textview_teacher_name);
        courseGradeText = (TextView) findViewById(R.id.textview_course_grade);
        teacherTypeText = (TextView) findViewById(R.id.textview_teacher_type);
        totalHoursText = (TextView) findViewById(R.id.textview_total_hours);
        payWayText = (TextView) findViewById(R.id.textview_pay_way);
        priceText = (TextView) findViewById(R.id.textview_price);
        totalPriceText = (TextView) findViewById(R.id.textview_total_price);
        leftButton = (Button) findViewById(R.id.button_left);
        middleButton = (Button) findViewById(R.id.button_middle);
        rightButton = (Button) findViewById(R.id.button_right);
        teacherInfoLayout = findViewById(R.id.layout_teacher_info);
        orderCardDetailText = (TextView) findViewById(R.id.textview_order_cardde);

        leftButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        teacherInfoLayout.setOnClickListener(this);
    }

    /**
     * Sends only the order id string as the request data. A non-null ConfigParamterVO result opens
     * the hours dialog; an empty result opens nothing. The progress dialog is closed in onFinshed.
     */
    private void requestRenewDefaults() {
        if (orderResponse == null) {
            return;
        }
        String order_id = orderResponse.getOrderId();
        showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(order_id);
        HttpUtils_2.httpPost(this, "/api/get/xuke/default", request,
                new BaseRequestCallback() {

                    @Override
                    public void onError(int returnCode, String message) {
                        super.onError(returnCode, message);
                    }

                    @Override
                    public void onFinshed(int returnType, Object retobj) {
                        super.onFinshed(returnType, retobj);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int returnType, Object retObj) {
                        ConfigParamterVO data = (ConfigParamterVO) retObj;
                        if (data != null) {
                            showHoursDialog(data);
                        }
                    }
                });
    }

    /**
     * Handles only the title back area and the teacher block. The buttons fall through to default
     * unless showOrderInfo replaced their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.layout_teacher_info:
                // Opens the teacher's detail page, passing the order's teacher id as the
                // "teacherId" extra.
                String teacherId = orderResponse.getTeacherId();
                Intent intent = new Intent(this, TeacherDetailNew2Activity.class);
                intent.putExtra("teacherId", teacherId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar wraps the content layout, so its view group becomes the activity's content
        // and the findViewById calls in initViews resolve inside it.
        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.layout_order_detail_coursecard);
        setContentView(titleBar.getMViewGroup());

        initViews();
        // The order must be read after initViews and before showOrderInfo, which uses both the
        // views and the order.
        orderResponse = (PayOrderResponseVO) getIntent().getSerializableExtra(
                "orderItem");
        showOrderInfo();
    }

    /**
     * Asks for confirmation before cancelling. Only the confirm button calls deleteOrder, after
     * closing the dialog; the other button just closes it.
     */
    public void showDialogDel(final String user_id, final String order_id) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确定要取消该订单吗？删除后，将无法恢复");
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
        builder.setNegativeButton("暂不取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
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
                        deleteOrder(user_id, order_id);
                    }
                });
        builder.create().show();
    }
}
