/*
 * Shows one appointment order, fetched from the server by the "orderId" intent extra, and offers
 * actions that depend on the order's status fields. onCreate binds the views, then initData posts
 * the detail request; onRequestOrderDetailCallback stores the reply in orderDetail and calls
 * updateUI, which fills the header image, base info and price blocks and then wires the bottom
 * buttons. The button listeners are attached only inside updateUI, so they run after orderDetail
 * is set, and they read it for the order id. The cancel, delete, reason and renewal actions each
 * post through HttpUtils_2 behind a progress dialog; successful cancel, delete and reason
 * submission set result 60003 and finish the screen.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.PayOrderRequest;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.TableColValueVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyOrderdDetailYuyueCard extends BaseActivity implements
        View.OnClickListener {
    /**
     * Assigned at the end of onCreate; showBumanyiDialog and the adapter's getView use it to
     * inflate reason rows.
     */
    protected LayoutInflater inflater;
    /**
     * Wraps the support action bar; its left area is routed to onClick, which finishes the screen.
     */
    private CustomActionbar mcustab = new CustomActionbar();
    private Button mButtonLeft;
    private Button mButtonMiddle;
    private Button mButtonRight;
    private RelativeLayout mLayoutBaseInfo;
    private ImageView mImageViewOrderStatus;
    private TextView mTextViewOrderId;
    private TextView mTextViewOrderStatus;
    private TextView mTextViewCourseInfo;
    private TextView mTextViewCourseTime;
    private TextView mTextViewCourseAddress;
    private LinearLayout mLayoutPriceDetail;
    private TextView mTextViewPriceInfo;
    private TextView mTextViewTotalPrice;
    private TextView mTextViewTotalPriceIndeed;
    private TextView mTextViewOrderTime;
    private TextView mEditTextReason;
    /**
     * Holds the three bottom buttons; bumanyiCallBack hides it on success just before finishing.
     */
    private View mLayoutButtons;
    private LinearLayout mLayoutPayDetail;
    /**
     * mBackground is turned white, and mXuxianCancelOrder is made visible, only in the status_code
     * "4" or "5" branch of initBottomButtons.
     */
    private View mBackground;
    private View mXuxianCancelOrder;

    /**
     * Null until onRequestOrderDetailCallback succeeds; the header, price blocks, buttons and
     * every request that needs the order id all read from this one object.
     */
    private PayOrderResponseVO orderDetail;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView because findViewById only finds views in the
        // inflated layout, and initView must run before initData because updateUI writes into
        // those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        MobclickAgent.onEvent(this, "enter_yuyueoerder_detail");
        initView();
        initData();
        inflater = getLayoutInflater();
    }

    private void initView() {
        // Binds the custom action bar and sets the title "订单详情" (order details).
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("订单详情");
        // The left area of the action bar is the back control; its id ab_standard_leftlay is the
        // one case onClick handles.
        mcustab.getleftlay().setOnClickListener(this);

        mLayoutButtons = findViewById(R.id.button_linear);
        mButtonLeft = (Button) findViewById(R.id.button_left);
        mButtonMiddle = (Button) findViewById(R.id.button_middle);
        mButtonRight = (Button) findViewById(R.id.button_right);
        mLayoutBaseInfo = (RelativeLayout) findViewById(R.id.layout_order_base_info);
        mImageViewOrderStatus = (ImageView) findViewById(R.id.imageview_order_status);
        mTextViewOrderId = (TextView) findViewById(R.id.textview_orderid);
        mTextViewOrderStatus = (TextView) findViewById(R.id.textview_order_status);
        mTextViewCourseInfo = (TextView) findViewById(R.id.textview_course_info);
        mTextViewCourseTime = (TextView) findViewById(R.id.textview_course_time);
        mTextViewCourseAddress = (TextView) findViewById(R.id.textview_course_address);
        mLayoutPayDetail = (LinearLayout) findViewById(R.id.layout_pay_detail);
        mLayoutPriceDetail = (LinearLayout) findViewById(R.id.layout_price_detail);
        mTextViewPriceInfo = (TextView) findViewById(R.id.textview_price_info);
        mTextViewTotalPrice = (TextView) findViewById(R.id.textview_total_price);
        mTextViewTotalPriceIndeed = (TextView) findViewById(R.id.textview_price_indeed);
        mTextViewOrderTime = (TextView) findViewById(R.id.textview_order_time);
        mBackground = (View) findViewById(R.id.backgroud);
        mXuxianCancelOrder = (View) findViewById(R.id.xuxian_cancel_order);
        
        mLayoutBaseInfo.setOnClickListener(this);

    }

    /**
     * On a fresh create orderDetail is null, so the order id comes from the "orderId" extra; a
     * missing or empty extra only shows a toast and sends no request, leaving the views as the
     * layout defines them. When orderDetail is already set, the screen is drawn straight from it.
     */
    private void initData() {
        if (null == orderDetail) {
            String orderId = getIntent().getStringExtra("orderId");
            if (TextUtils.isEmpty(orderId)) {
                Toast.makeText(this, "orderId is null", Toast.LENGTH_SHORT)
                        .show();
            } else {
                RequestOrderDetail(orderId);
            }
        } else {
            updateUI();
        }
    }

    /**
     * 赋值UI
     */
    private void updateUI() {
        // Requires orderDetail to be non-null. The top-level switch is the status field: "1" fills
        // the pay-detail block, anything else hides it and may show the second price block; the
        // bottom buttons are wired last in both cases.
        String status_code = orderDetail.getStatus_code();
        updateHeadStatusImage();
        updateOrderBaseInfo();

        // equalsIgnoreCase on the literal returns false for a null status, so an order without a
        // status goes to the else branch.
        if ("1".equalsIgnoreCase(orderDetail.getStatus())) {
            // The price line is written only when both hours and amount are present; for hours "4"
            // and amount "200" it reads "共4小时，总价200元" and the total field reads "200元".
            if (!TextUtils.isEmpty(orderDetail.getTotal_hours())
                    && !TextUtils.isEmpty(orderDetail.getAmount())) {
                mTextViewTotalPrice.setText(orderDetail.getAmount() + "元");

                mTextViewPriceInfo.setText("共" + orderDetail.getTotal_hours()
                        + "小时，总价" + orderDetail.getAmount() + "元");
            }

            // Each non-empty discount field appends a new row built by getPriceDetailItemView to
            // mLayoutPriceDetail, so an order with both fields gets two rows, bursary first.
            if (!TextUtils.isEmpty(orderDetail.getBursary())) {
                mLayoutPriceDetail.addView(getPriceDetailItemView("助学金",
                        orderDetail.getBursary() + "元"));
            }
            if (!TextUtils.isEmpty(orderDetail.getCoupon_money())) {
                mLayoutPriceDetail.addView(getPriceDetailItemView("代金券",
                        orderDetail.getCoupon_money() + "元"));
            }

            // The amount actually paid, prefixed with "实付金额：", is shown only when the money field
            // is non-empty; otherwise the layout text stays.
            if (!TextUtils.isEmpty(orderDetail.getMoney())) {
                mTextViewTotalPriceIndeed.setText("实付金额："
                        + orderDetail.getMoney() + "元");
            }
            if (!TextUtils.isEmpty(orderDetail.getCreate_time())) {
                mTextViewOrderTime.setText("下单时间："
                        + orderDetail.getCreate_time());
            }
        } else {
            // Any status other than "1" hides the whole pay-detail block, including the rows
            // appended above.
            mLayoutPayDetail.setVisibility(View.GONE);
            // Only status_code "3" reveals the second price block. Html.fromHtml renders the
            // amount in #F39800, so hours "3" and amount "150" show "共3小时，总价150元" with 150 in that
            // color.
            if ("3".equalsIgnoreCase(status_code)) {
                findViewById(R.id.layout_price_detail_2).setVisibility(
                        View.VISIBLE);
                ((TextView) findViewById(R.id.textview_order_time_2))
                        .setText("下单时间：" + orderDetail.getCreate_time());

                ((TextView) findViewById(R.id.textview_total_price_2))
                        .setText(Html.fromHtml("共"
                                + orderDetail.getTotal_hours()
                                + "小时，总价<font color=\"#F39800\">"
                                + orderDetail.getAmount() + "</font>元"));

            }
        }

        // Runs after the text is filled, and both branches reach it, so every rendered order gets
        // its buttons chosen here.
        initBottomButtons(status_code);
    }

    /**
     * Picks which of the three buttons are visible, their labels and their listeners. status "1"
     * wins over status_code; otherwise status_code "1"/"2", "3" and "4"/"5" each get their own
     * set, and any other code, including null, leaves the buttons as the layout defines them.
     */
    private void initBottomButtons(String status_code) {
        String success = orderDetail.getIssuccess();
        String status = orderDetail.getStatus();
        String isxxzf = orderDetail.getIsxxzf();

        // Left opens the course list and right opens the renewal dialog; the header image is set
        // to the same drawable that updateHeadStatusImage picks for status "1".
        if ("1".equalsIgnoreCase(status)) {
            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonMiddle.setVisibility(View.GONE);
            mButtonRight.setVisibility(View.VISIBLE);

            mButtonLeft.setText("查看课程");
            mButtonRight.setText("续课");
            mButtonLeft.setOnClickListener(seeCourseListener);
            mButtonRight.setOnClickListener(xuKeListener);

            mImageViewOrderStatus
                    .setImageResource(R.drawable.yuyue_order_status_4);
        } else {
            // Codes "1" and "2" show only the middle button, which opens the cancel confirmation
            // dialog.
            if ("1".equalsIgnoreCase(status_code)
                    || "2".equalsIgnoreCase(status_code)) {
                mButtonLeft.setVisibility(View.GONE);
                mButtonMiddle.setVisibility(View.VISIBLE);
                mButtonRight.setVisibility(View.GONE);

                mButtonMiddle.setText("取消");
                mButtonMiddle.setOnClickListener(cancelOrderListener);
            } else if ("3".equalsIgnoreCase(status_code)) {
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonMiddle.setVisibility(View.GONE);
                mButtonRight.setVisibility(View.VISIBLE);

                mButtonLeft.setText("取消");
                mButtonRight.setText("支付");
                mButtonLeft.setOnClickListener(buManyilListener);
                mButtonRight.setOnClickListener(payListener);
                // When isxxzf is "1" the pay button is disabled, made non-clickable and greyed;
                // its listener stays attached but cannot fire.
                if ("1".equalsIgnoreCase(isxxzf)) {
                    mButtonRight.setEnabled(false);
                    mButtonRight.setClickable(false);

                    mButtonRight.setBackgroundResource(R.drawable.shape_background_grey);
                }
            } else if ("4".equalsIgnoreCase(status_code)
                    || "5".equalsIgnoreCase(status_code)) {
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonMiddle.setVisibility(View.GONE);
                mButtonRight.setVisibility(View.VISIBLE);

                mButtonLeft.setText("删除预约");
                mButtonRight.setText("找老师");
                mButtonLeft.setOnClickListener(deleteOrderListener);
                mButtonRight.setOnClickListener(findTeacherListener);
                mBackground.setBackgroundColor(Color.WHITE);
                mXuxianCancelOrder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Chooses the header image by priority: status "1" first, then issuccess "1", then status_code
     * "1"/"2", then "3"; anything else hides the image. For status "0", issuccess "1" and
     * status_code "3" the image is yuyue_order_status_3, because issuccess is checked before
     * status_code.
     */
    private void updateHeadStatusImage() {
        String status_code = orderDetail.getStatus_code();
        String success = orderDetail.getIssuccess();
        String status = orderDetail.getStatus();
        if ("1".equalsIgnoreCase(status)) {
            mImageViewOrderStatus
                    .setImageResource(R.drawable.yuyue_order_status_4);
        } else {
            if ("1".equalsIgnoreCase(success)) {
                mImageViewOrderStatus
                        .setImageResource(R.drawable.yuyue_order_status_3);
            } else if ("1".equalsIgnoreCase(status_code)
                    || "2".equalsIgnoreCase(status_code)) {
                mImageViewOrderStatus
                        .setImageResource(R.drawable.yuyue_order_status_1);
            } else if ("3".equalsIgnoreCase(status_code)) {
                mImageViewOrderStatus
                        .setImageResource(R.drawable.yuyue_order_status_2);

            } else {
                mImageViewOrderStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one HTML line from teacher name, phone alias in grey parentheses, grade and subject,
     * skipping each empty part. With name "T", alias "A", grade "G" and subject "S" the text is
     * T<font color="#999999">(A)</font>GS.
     */
    private void updateOrderBaseInfo() {
        mTextViewOrderId.setText("订单号：" + orderDetail.getOrderId());
        // The yystatus text is shown as received, with no mapping from the status codes.
        mTextViewOrderStatus.setText(orderDetail.getYystatus());

        String courseInfo = TextUtils.isEmpty(orderDetail.getTeacherName()) ? ""
                : orderDetail.getTeacherName();
        courseInfo += TextUtils.isEmpty(orderDetail
                .getTeacher_phone_alias()) ? ""
                : "<font color=\"#999999\">("
                        + orderDetail.getTeacher_phone_alias()
                        + ")</font>";
        courseInfo += TextUtils.isEmpty(orderDetail.getNewgrade()) ? ""
                : orderDetail.getNewgrade();
        courseInfo += TextUtils.isEmpty(orderDetail.getSubjectName()) ? ""
                : orderDetail.getSubjectName();
        
        // When all four parts are empty the course-info view keeps its layout text instead of
        // being cleared.
        if (!TextUtils.isEmpty(courseInfo)) {
            mTextViewCourseInfo.setText(Html.fromHtml(courseInfo));
        }
        // An empty door time hides its row entirely, and the address below is handled the same
        // way.
        if (!TextUtils.isEmpty(orderDetail.getDoor_time())) {
            // 上课时间
            mTextViewCourseTime.setText(orderDetail.getDoor_time());
        } else {
            mTextViewCourseTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderDetail.getAddress())) {
            mTextViewCourseAddress.setText(orderDetail.getAddress());
        } else {
            mTextViewCourseAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one price row for mLayoutPriceDetail: the title in black at the left and the value in
     * orange pinned to the right, both at textsize_more15, with edge_distance_short as top and
     * bottom padding.
     */
    private View getPriceDetailItemView(String title, String value) {

        RelativeLayout item = new RelativeLayout(this);

        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextColor(getResources().getColor(
                R.color.text_color_black));
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX; a
        // scaled unit here would convert the value a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_more15));
        item.addView(textView);

        TextView textView1 = new TextView(this);
        textView1.setText(value);
        textView1.setTextColor(getResources()
                .getColor(R.color.color_orange));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_more15));
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_RIGHT pins the value to the right edge; the title is added with no rule, so
        // it sits at the top-left of the row.
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        item.addView(textView1, rl);

        // The params are LinearLayout ones because the row is added to mLayoutPriceDetail, a
        // LinearLayout; MATCH_PARENT width lets the right-aligned value reach the edge.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(ll);

        // The dimension is truncated to whole pixels by the int cast before being used as padding.
        int padding = (int) getResources().getDimension(
                R.dimen.edge_distance_short);

        item.setPadding(0, padding, 0, padding);

        return item;

    }

    /**
     * Only the action bar's left area is handled, and it closes the screen; any other id does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the payment channel screen with the order id under the extra key "tadeNum", the same
     * key RequestXuke uses for its trade number. setResult(60004) only records the result; this
     * screen stays open behind the payment screen.
     */
    private View.OnClickListener payListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyOrderdDetailYuyueCard.this,
                    OrderPaySelectPayChannel.class);
            intent.putExtra("tadeNum", orderDetail.getOrderId());
            startActivity(intent);
            MobclickAgent.onEvent(MyOrderdDetailYuyueCard.this, "yuyueoerder_detail_puy");
            setResult(60004);
        }
    };

    /**
     * Opens the renewal-hours dialog; showXukeDialog itself does nothing when orderDetail is null.
     */
    private View.OnClickListener xuKeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showXukeDialog();
        }
    };

    /**
     * Opens the teacher search with no extras; the order data is not passed on.
     */
    private View.OnClickListener findTeacherListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyOrderdDetailYuyueCard.this,
                    SearchTeachersActivity.class);
            startActivity(intent);
        }
    };

    /**
     * The user id comes from the account held in GlobalCache, and the order id from orderDetail;
     * nothing is sent until the dialog's confirm button is pressed.
     */
    private View.OnClickListener cancelOrderListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDialogCancelOrder(GlobalCache.getInstance().getAccount()
                    .getUserId(), orderDetail.getOrderId());
        }
    };

    /**
     * Delete also goes through a confirmation dialog before RequestDeleteOrder runs.
     */
    private View.OnClickListener deleteOrderListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDialogDeleteOrder(orderDetail.getOrderId());

        }
    };

    /**
     * Opens the reason dialog whose submit button posts the chosen reason for this order.
     */
    private View.OnClickListener buManyilListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showBumanyiDialog();

        }
    };
    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front and removes
     * the activities above it, this one included; MOVE_FLAG 1 is passed for MainActivity to read.
     */
    private View.OnClickListener seeCourseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent ii = new Intent(MyOrderdDetailYuyueCard.this,
                    MainActivity.class);
            ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ii.putExtra(MainActivity.MOVE_FLAG,1);
            MobclickAgent.onEvent(MyOrderdDetailYuyueCard.this, "yuyueoerder_detail_see");
            startActivity(ii);
        }
    };
    ListAdapter adapter = new BaseAdapter() {
        String[] mItems = new String[] { "老师上课风格不喜欢" , "上门约好时间点迟到", "老师形象问题", "对问的问题很难解答", "老师课时费太高","其他" };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View ret = convertView;
            if (null == ret) {
                ret = inflater
                        .inflate(R.layout.item_list_bumanyi_reason, null);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public int getCount() {
            return mItems.length;
        }
    };

    /**
     * The six reason strings; their order is the row order in showBumanyiDialog, and the first one
     * is preselected.
     */
    String[] mBumanyiReasonItems = new String[] { "老师上课风格不喜欢" ,
            "上门约好时间点迟到", "老师形象问题", "对问的问题很难解答", "老师课时费太高","其他" };

    /**
     * Builds a vertical list with one inflated row per reason, each holding a RadioButton tagged
     * with its reason string. The buttons are not in a RadioGroup, so single selection is kept by
     * hand in the change listener, and the submit handler reads the tag of the checked button.
     */
    private void showBumanyiDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        LinearLayout content = new LinearLayout(this);
        content.setBackgroundColor(getResources().getColor(R.color.transparent));
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(ll);

        // Shared by every row's change listener and by the submit handler; it must be final for
        // the anonymous classes to capture it.
        final ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
        for (int i = 0; i < mBumanyiReasonItems.length; i++) {
            View item = inflater.inflate(R.layout.item_list_bumanyi_reason,
                    null);
            TextView textviewReason = (TextView) item
                    .findViewById(R.id.textview_reason);
            final RadioButton radiobutton = (RadioButton) item
                    .findViewById(R.id.radiobutton_selcted);
            radiobutton.setTag(mBumanyiReasonItems[i]);
            radioButtons.add(radiobutton);
            // Preselecting the first row means submit finds a checked button, because tapping a
            // checked RadioButton does not uncheck it.
            if (i == 0) {
                radiobutton.setChecked(true);
            }
            radiobutton
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            // Only a button becoming checked clears the others; the
                            // setChecked(false) calls re-enter this listener with isChecked false,
                            // which does nothing, so there is no recursion.
                            if (isChecked) {
                                // keep only one reason checked at a time
                                for (int i = 0; i < radioButtons.size(); i++) {
                                    RadioButton cacheRadio = radioButtons
                                            .get(i);
                                    if (buttonView != cacheRadio) {
                                        cacheRadio.setChecked(false);
                                    }
                                }
                            }
                        }
                    });
            textviewReason.setText(mBumanyiReasonItems[i]);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 1-pixel top margin adds a gap above each row.
            itemParams.topMargin = 1;
            content.addView(item, itemParams);
            // A 1-pixel grey divider goes after every row except the last, so six reasons give
            // five dividers.
            if (i != mBumanyiReasonItems.length - 1) {
                View vLine = new View(this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                vLine.setLayoutParams(p);
                vLine.setBackgroundColor(Color.parseColor("#D6D6D6"));
                content.addView(vLine);
            }

        }

        // set the content view
        builder.setContentView(content);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Takes the tag of the first checked button; the empty string remains only if none
                // is checked.
                String reason = "";
                for (int i = 0; i < radioButtons.size(); i++) {
                    RadioButton cacheRadio = radioButtons.get(i);
                    if (cacheRadio.isChecked()) {
                        reason = (String) cacheRadio.getTag();
                        break;
                    }
                }

                // The dialog is closed before the request starts, so the progress dialog from
                // requestBumanyi is the one left showing.
                dialog.dismiss();
                requestBumanyi(orderDetail.getOrderId(), reason);
                MobclickAgent.onEvent(MyOrderdDetailYuyueCard.this, "yuyueoerder_detail_bumanyi");
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /*
     * 请求补满意的网络回调
     */
    private BaseRequestCallback bumanyiCallBack = new BaseRequestCallback() {

        // On success the buttons are hidden, result 60003 is set and the screen closes, so no
        // further action can be taken on this order here.
        @Override
        public void onSuccess(int status, Object object) {
            mLayoutButtons.setVisibility(View.GONE);
            setResult(60003);
            finish();

        }

        @Override
        public void onError(int status, String msg) {
            // On error only the server message is shown; the dialog is already gone, so the user
            // must reopen it to try again.
            Toast.makeText(MyOrderdDetailYuyueCard.this, msg,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            // Closes the progress dialog opened by requestBumanyi, whatever the outcome.
            super.onFinshed(status, object);
            dismissProgressDialog();
        }
    };

    /**
     * Sends the order id and the reason text as the id and value of a TableColValueVO to
     * "/api/update/table/content"; the progress dialog shows before the post and bumanyiCallBack's
     * onFinshed closes it.
     */
    private void requestBumanyi(String id, String reson) {
        TableColValueVO vo = new TableColValueVO();
        vo.setId(id);
        vo.setValue(reson);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(vo);
        showProgressDialog();
        HttpUtils_2
                .httpPost(this, "/api/update/table/content", zJsonRequest,
                        bumanyiCallBack);
    }

    /**
     * Public entry point for the cancel confirmation; the "暂不取消" button only closes the dialog,
     * while "确定取消" closes it, logs the event and calls RequestCanclOrder.
     */
    public void showDialogCancelOrder(long userId, final String orderId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                MyOrderdDetailYuyueCard.this);
        builder.setMessage("您确定要取消该订单吗？");
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
        // The parameter is not final, so it is copied into a final local that the anonymous
        // listener can capture.
        final long userId_long = userId;
        builder.setNegativeButton("暂不取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();

                        }
                    }
                });
        builder.setPositiveButton("确定取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                        MobclickAgent.onEvent(MyOrderdDetailYuyueCard.this, "yuyueoerder_detail_cancel");
                        RequestCanclOrder(userId_long, orderId);
                    }
                });
        CustomDialog MyAlertDialog = builder.create();
        MyAlertDialog.show();
    }

    /**
     * Same dialog pattern as cancel; the message warns that a deleted order cannot be restored,
     * and only "确定删除" calls RequestDeleteOrder.
     */
    public void showDialogDeleteOrder(final String orderId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                MyOrderdDetailYuyueCard.this);
        builder.setMessage("您确定要删除该订单吗？删除后，将无法恢复");
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
        builder.setNegativeButton("暂不删除",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();

                        }
                    }
                });
        builder.setPositiveButton("确定删除",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                        MobclickAgent.onEvent(MyOrderdDetailYuyueCard.this, "yuyueoerder_detail_delete");
                        RequestDeleteOrder(orderId);
                    }
                });
        CustomDialog MyAlertDialog = builder.create();
        MyAlertDialog.show();
    }

    /**
     * Builds a PayOrderVO with the order id, the user id turned into text by string concatenation
     * (1024 becomes "1024") and status fixed at "1", and posts it to
     * "/api/second/user/del/payorder".
     */
    private void RequestCanclOrder(long userId, String orderId_string) {
        showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        PayOrderVO request = new PayOrderVO();
        request.setOrder_id(orderId_string);
        request.setUser_id(userId + "");
        request.setStatus("1");
        zJsonRequest.setData(request);
        HttpUtils_2
                .httpPost(this, "/api/second/user/del/payorder", zJsonRequest,
                        onRequestCanclOrderCallback);
    }

    /**
     * Unlike the other requests, the order id string itself is the request data, with no wrapping
     * value object.
     */
    private void RequestDeleteOrder(String orderId_string) {
        showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(orderId_string);
        HttpUtils_2.httpPost(this, "/api/update/yuyue/status", zJsonRequest,
                onRequestDeleteOrderCallback);
    }

    /**
     * Wraps the id in a UserInfoRequest as payOrderId; the progress dialog opened here is closed
     * by onRequestOrderDetailCallback's onFinshed.
     */
    private void RequestOrderDetail(String order_id) {
        showProgressDialog();

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        UserInfoRequest request = new UserInfoRequest();
        request.setPayOrderId(order_id);
        zJsonRequest.setData(request);

        HttpUtils_2.httpPost(this, "api/second/payorder/detail",
                zJsonRequest, onRequestOrderDetailCallback);

    }

    /**
     * On cancel success, when the intent carries the boolean extra "yuyue" as true, MainActivity
     * is restarted with CLEAR_TOP and a "moveclassname" naming the order list activity; result
     * 60003 is set and the screen finishes in both cases.
     */
    private BaseRequestCallback onRequestCanclOrderCallback = new BaseRequestCallback() {

        public void onSuccess(int status, Object object) {
            Toast.makeText(MyOrderdDetailYuyueCard.this, "取消订单成功",
                    Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            // hasExtra together with the false default means a missing extra and an explicit false
            // both skip the MainActivity restart.
            if (getIntent().hasExtra("yuyue")
                    && getIntent().getBooleanExtra("yuyue", false)) {
                Bundle bundle = new Bundle();
                bundle.putString("moveclassname",
                        "com.bu54.MyOrderListActivity");
                Intent intent = new Intent(MyOrderdDetailYuyueCard.this,
                        MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            setResult(60003);
            finish();
        }

        public void onError(int status, String msg) {
            Toast.makeText(MyOrderdDetailYuyueCard.this, msg,
                    Toast.LENGTH_SHORT).show();
        }

        public void onFinshed(int status, Object object) {
            dismissProgressDialog();
        }
    };

    /**
     * Delete success shows a toast, sets result 60003 and finishes; onError only shows the server
     * message, and onFinshed closes the progress dialog either way.
     */
    private BaseRequestCallback onRequestDeleteOrderCallback = new BaseRequestCallback() {

        public void onSuccess(int status, Object object) {
            Toast.makeText(MyOrderdDetailYuyueCard.this, "删除订单成功",
                    Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            setResult(60003);
            finish();
        }

        public void onError(int status, String msg) {
            Toast.makeText(MyOrderdDetailYuyueCard.this, msg,
                    Toast.LENGTH_SHORT).show();
        }

        public void onFinshed(int status, Object object) {
            dismissProgressDialog();
        }
    };

    /**
     * The detail reply is the only place orderDetail is assigned; updateUI runs right after, and
     * on error the screen keeps its layout defaults with just a toast.
     */
    private BaseRequestCallback onRequestOrderDetailCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            // The response object is cast to PayOrderResponseVO; from here on the whole screen
            // reads it through orderDetail.
            orderDetail = (PayOrderResponseVO) object;
            updateUI();
        }

        @Override
        public void onError(int status, String msg) {
            Toast.makeText(MyOrderdDetailYuyueCard.this, msg,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            dismissProgressDialog();
        }
    };

    /**
     * Builds the renewal dialog from dialog_yuyue_xuke, with minus and plus buttons around an
     * hours text view; confirm sends the text as it stands to RequestXuke. Nothing happens while
     * orderDetail is null.
     */
    private void showXukeDialog() {

        if (null != orderDetail) {
            MobclickAgent.onEvent(MyOrderdDetailYuyueCard.this, "yuyueoerder_detail_xuke");
            CustomDialog.Builder builder = new CustomDialog.Builder(this);

            View content = getLayoutInflater().inflate(
                    R.layout.dialog_yuyue_xuke, null);
            builder.setContentView(content);
            final View buttonDel = content.findViewById(R.id.button_del_hours);
            final View buttonAdd = content.findViewById(R.id.button_add_hours);
            final TextView textViewXukeHours = (TextView) content
                    .findViewById(R.id.textview_xuke_hours);
            // The start value is the order's total hours when above 2, otherwise "2". For example,
            // "5" shows "5" and "1" shows "2". total_hours is truncated to a whole number here,
            // and an empty or unreadable value counts as 0.
            int startHours = parseHours(orderDetail.getTotal_hours());
            textViewXukeHours.setText(startHours > 2 ? startHours + "" : "2");
            // Decrements the shown whole number and writes it back only when the result is at
            // least 2, so "3" becomes "2" and "2" stays "2"; 2 is the floor.
            buttonDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String totalHoursText = (String) textViewXukeHours.getText();
                    Integer totlaHours = new Integer(totalHoursText);
                    totlaHours = totlaHours - 1;
                    if (totlaHours >= 2) {
                        textViewXukeHours.setText(totlaHours + "");
                    }

                }
            });
            // Increments with no upper bound, so "4" becomes "5". Text containing a dot is first
            // truncated through a float, so "2.5" becomes 2 and then "3".
            buttonAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String totalHoursText = (String) textViewXukeHours.getText();
                    if (!TextUtils.isEmpty(totalHoursText)) {
                        Integer totlaHours;
                        if (totalHoursText.contains(".")) {
                            float floatHours = Float
                                    .valueOf(totalHoursText)
                                    .floatValue();
                            totlaHours = (int) floatHours;
                        } else {
                            totlaHours = Integer.valueOf(totalHoursText);
                        }

                        textViewXukeHours.setText(Integer.valueOf(totlaHours + 1) + "");
                    }
                }
            });
            builder.setTitle("选择待续课时数（小时）");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MobclickAgent.onEvent(MyOrderdDetailYuyueCard.this, "yuyueoerder_detail_xuke_ok");
                            // The hours are read from the text view at confirm time and sent as a
                            // string, not as a number.
                            String totalHoursText = (String) textViewXukeHours.getText();
                            RequestXuke(orderDetail.getOrderId(), totalHoursText);
                        }
                    });
           
            CustomDialog dialog = builder.create();
            dialog.show();
        }
    }
    
    /**
     * Parses a decimal hours string and truncates toward zero, so "3.7" gives 3 and "-1.5" gives
     * -1; null, empty or malformed text gives 0. Values beyond int range are clamped to
     * Integer.MAX_VALUE or MIN_VALUE by the narrowing cast.
     */
    private int parseHours(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Posts the order id and the chosen hours as a PayOrderRequest to "/api/xuke/saveorder";
     * onFinshed closes the progress dialog opened here.
     */
    private void RequestXuke(String orderId_string, String total_hours_string) {
        showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        PayOrderRequest request = new PayOrderRequest();
        request.setOrder_id(orderId_string);
        request.setTotal_hours(total_hours_string);
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "/api/xuke/saveorder", zJsonRequest,
                new BaseRequestCallback() {

                    public void onSuccess(int status, Object object) {
                        Toast.makeText(MyOrderdDetailYuyueCard.this, "续课成功",
                                Toast.LENGTH_SHORT).show();
                        // A non-null reply is read as the new trade number and opens payment under
                        // "tadeNum" while this screen stays open; a null reply sets result 60003
                        // and finishes instead.
                        if (null != object) {

                            String tradeNum = (String) object;
                            Intent intent = new Intent(MyOrderdDetailYuyueCard.this,
                                    OrderPaySelectPayChannel.class);
                            intent.putExtra("tadeNum", tradeNum);
                            startActivity(intent);
                        } else {
                            setResult(60003);
                            finish();
                        }
                    }

                    public void onError(int status, String msg) {
                        Toast.makeText(MyOrderdDetailYuyueCard.this, msg,
                                Toast.LENGTH_SHORT).show();
                    }

                    public void onFinshed(int status, Object object) {
                        dismissProgressDialog();
                    }

                });
    }
}
