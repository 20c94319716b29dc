/*
 * Shows one course order passed in by the calling screen and offers actions that depend on its
 * status. onCreate binds the views in initView, reads the PayOrderResponseVO from the intent extra
 * "orderItem" and hands it to fillViewWithData, which fills the text fields and rewires the three
 * bottom buttons. Those buttons lead to cancelling the order (a confirm dialog, then a POST to the
 * payorder delete endpoint), to paying it through OrderPaySelectPayChannel, or to choosing an
 * hours count in a dialog and posting it to /api/xuke/saveorder. A successful cancel or save sets
 * a result code and finishes the screen, so a caller that started it for a result can tell which
 * action ended it.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.PayOrderRequest;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;

public class MyOrderdDetailCourseCard extends BaseActivity implements OnClickListener {
    /**
     * Action bar helper; initView attaches it to the support action bar and routes its left area
     * to this activity's onClick.
     */
    private CustomActionbar mcustab = new CustomActionbar();

    private TextView	mTextViewOrderNum;
    private TextView	mTextViewPlaceTime;
    private ImageView	mImageViewTeacherHead;
    private TextView	mTextViewTeacherName;
    private TextView	mTextViewCourseGrade;
    private TextView	mTextViewTeacherType;
    private TextView	mTextViewTotalHours;
    private TextView	mTextViewPrice;
    private TextView	mTextViewTotalPrice;
    private TextView	mTextViewParWay;
    private Button		mButtonLeft;
    private Button		mButtonMiddle;
    private Button		mButtonRight;
    private View		mLayoutTeacherInfo;
    /**
     * Bound to textview_order_cardde; fillViewWithData writes the same ￥amount into it as into
     * mTextViewTotalPrice.
     */
    private TextView	mLayoutTatalPrice;

    /**
     * Order being shown, set once in onCreate from the intent. fillViewWithData and the click
     * handlers read it directly, so the starting screen has to supply it.
     */
    private PayOrderResponseVO orderItem;
    private boolean            isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_detail_coursecard);
        // Views must be bound before fillViewWithData runs, because it writes into them.
        initView();

        // The cast expects the extra stored under "orderItem" to be a PayOrderResponseVO.
        orderItem = (PayOrderResponseVO) getIntent().getSerializableExtra("orderItem");

        fillViewWithData();
    }

    /**
     * Copies order fields into the views, then branches on getStatus(). Statuses "1" and "0"
     * replace the button listeners set in initView. For any other status the buttons keep the
     * activity as their listener, and its onClick has no case for their ids, so tapping them does
     * nothing.
     */
    private void fillViewWithData() {
        ImageLoader.getInstance(this).DisplayImage(orderItem.getAvatar_new(), mImageViewTeacherHead);
        mTextViewOrderNum.setText(orderItem.getOrderId());
        mTextViewPlaceTime.setText(orderItem.getUpdate_time());

        mTextViewTeacherName.setText(orderItem.getTeacherName());
        mTextViewCourseGrade.setText(orderItem.getSubjectName());

        String total_hours = orderItem.getTotal_hours();
        // Hours arrive as a decimal string and the int cast truncates them, so "3.5" is shown as 3
        // followed by the hours suffix. An empty or null value leaves the view's layout text in
        // place.
        if(!TextUtils.isEmpty(total_hours)){
            double hours = Double.valueOf(orderItem.getTotal_hours());
            mTextViewTotalHours.setText((int)hours+"小时");
        }
        mTextViewPrice.setText("￥"+ orderItem.getUnit_price()+"/小时");
        mTextViewTotalPrice.setText("￥"+ orderItem.getAmount());
        mLayoutTatalPrice.setText("￥"+ orderItem.getAmount());
        // Util.getPayStatus supplies the status label; the "0" branch below overwrites it.
        mTextViewParWay.setText(Util.getPayStatus(orderItem.getStatus()));
        // Status "1": the left button goes to the main screen, the right button opens the hours
        // dialog, and the middle button is hidden.
        if("1".equals(orderItem.getStatus())){
            mButtonLeft.setText("我的课程");
            mButtonMiddle.setVisibility(View.GONE);
            mButtonRight.setText("续课");

            mButtonLeft.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent mainIntent = new Intent(MyOrderdDetailCourseCard.this, MainActivity.class);
                    // 0x04000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity in
                    // the task is brought forward and the activities above it are closed.
                    mainIntent.setFlags(0x04000000);
                    mainIntent.putExtra(MainActivity.MOVE_FLAG, 1);
                    startActivity(mainIntent);
                }
            });
            mButtonRight.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The dialog opens only when Util.quickClick() returns false.
                    if(!Util.quickClick()) {
                        showXukeDialog();
                    }
                }
            });

        } else if("0".equals(orderItem.getStatus())){
            // Status "0": the label is first forced to the pending text, and then isxxzf decides
            // which buttons appear.
            mTextViewParWay.setText("待支付");
            // Any isxxzf other than "0" (compared case-insensitively), null included, takes the
            // offline-payment layout, where only the cancel button stays visible.
            if(!"0".equalsIgnoreCase(orderItem.getIsxxzf())){
            	mTextViewParWay.setText("线下支付");
            	mButtonLeft.setVisibility(View.VISIBLE);
                mButtonMiddle.setVisibility(View.GONE);
                mButtonRight.setVisibility(View.GONE);
            	mButtonLeft.setText("取消订单");
            	 mButtonLeft.setOnClickListener(new OnClickListener() {
 	                public void onClick(View v) {
 	                    // Cancelling takes the user id from the account cached in GlobalCache, so
 	                    // an account must be cached by the time the button is tapped.
 	                    showDialogDel(GlobalCache.getInstance().getAccount().getUserId(), orderItem.getOrderId());
 	                }
 	            });
            }else{
            	// isxxzf equal to "0": cancel on the left, pay on the right, and the middle button
            	// hidden.
            	mButtonLeft.setText("取消订单");
                mButtonMiddle.setText("代付");
                mButtonMiddle.setVisibility(View.GONE);
                mButtonRight.setText("支付");

                mButtonLeft.setOnClickListener(new OnClickListener() {
    	                public void onClick(View v) {
    	                    showDialogDel(GlobalCache.getInstance().getAccount().getUserId(), orderItem.getOrderId());
    	                }
    	            });
                mButtonMiddle.setOnClickListener(new OnClickListener() {
	                public void onClick(View v) {
	                }
                });
                mButtonRight.setOnClickListener(new OnClickListener() {
	                public void onClick(View v) {
				        // Hands the order id, teacher id and amount to the pay-channel screen
				        // under these exact keys, "tadeNum" included.
				        Intent intent = new Intent(MyOrderdDetailCourseCard.this,OrderPaySelectPayChannel.class);
				        intent.putExtra("tadeNum",orderItem.getOrderId());
				        intent.putExtra("teacherId",orderItem.getTeacherId());
				        intent.putExtra("tradePrice", orderItem.getAmount());
				        startActivity(intent);
	                }
                });
            }
        }

        // The same truncated hours count is repeated in the card-name view; this is skipped when
        // hours are empty.
        if(!TextUtils.isEmpty(total_hours)){
            double hours = Double.valueOf(orderItem.getTotal_hours());
            TextView tvOrderCardName = (TextView) findViewById(R.id.textview_order_cardname);
            tvOrderCardName.setText((int)hours+"小时");
        }

        // The card description comes straight from getBodyStr().
        TextView tvOrderCardDe = (TextView) findViewById(R.id.textview_order_card);
        tvOrderCardDe.setText(orderItem.getBodyStr());
    }

    /**
     * Binds every view field and makes the activity the first click listener for the three buttons
     * and the teacher block. fillViewWithData later replaces the button listeners for statuses "1"
     * and "0".
     */
    private void initView() {

        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("订单详情");
        // The back area closes the screen through the ab_standard_leftlay case in onClick.
        mcustab.getleftlay().setOnClickListener(this);

        mTextViewOrderNum = (TextView) findViewById(R.id.textview_order_num);
        mTextViewPlaceTime = (TextView) findViewById(R.id.textview_place_time);

        mImageViewTeacherHead = (ImageView) findViewById(R.id.imageview_teacher_head);
        mTextViewTeacherName = (TextView) findViewById(R.id.textview_teacher_name);
        mTextViewCourseGrade = (TextView) findViewById(R.id.textview_course_grade);

        mTextViewTeacherType = (TextView) findViewById(R.id.textview_teacher_type);

        mTextViewTotalHours = (TextView) findViewById(R.id.textview_total_hours);
        mTextViewParWay = (TextView) findViewById(R.id.textview_pay_way);
        mTextViewPrice = (TextView) findViewById(R.id.textview_price);
        mTextViewTotalPrice = (TextView) findViewById(R.id.textview_total_price);

        mButtonLeft = (Button) findViewById(R.id.button_left);
        mButtonMiddle = (Button) findViewById(R.id.button_middle);
        mButtonRight = (Button) findViewById(R.id.button_right);
        
        mLayoutTeacherInfo = findViewById(R.id.layout_teacher_info);
        mLayoutTatalPrice = (TextView) findViewById(R.id.textview_order_cardde);

        mButtonLeft.setOnClickListener(this);
        mButtonMiddle.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
        mLayoutTeacherInfo.setOnClickListener(this);

    }
    
    @Override
    public void onClick(View v) {
        // Only two ids do anything here: the action-bar back area closes the screen, and the
        // teacher block opens TeacherDeatailActivity with the order's teacher id.
        switch(v.getId()){
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.layout_teacher_info:
            	String teacher_id = orderItem.getTeacherId();
            	Intent i = new Intent(this,TeacherDeatailActivity.class);
            	i.putExtra("teacherId", teacher_id);
            	startActivity(i);
            	break;
            default:
                break;
        }
    }

    /**
     * Handles the reply to requestTeacherInfo: a non-null TeacherDetail opens the hours dialog.
     * Success, error and finish all reset isLoading, and onFinshed also hides the progress dialog.
     */
    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

        public void onSuccess(int requestId, Object result) {
            TeacherDetail detail = (TeacherDetail) result;
            if (detail != null) {
                showXukeDialog();
            }
            isLoading = false;
        }

        public void onError(int errcode, String errmsg) {
            isLoading = false;
        }

        @Override
        public void onFinshed(int requestId, Object result) {
            super.onFinshed(requestId, result);
            dismissProgressDialog();
            isLoading = false;
        }

    };

    /**
     * Posts the teacher id, wrapped in a DetailRequest, to the filterPrivacy profile endpoint; the
     * answer goes to teacherDetailCallBack.
     */
    private void requestTeacherInfo(String teacherId) {
        DetailRequest teacherInfoRequest = new DetailRequest();
        teacherInfoRequest.setUserId(teacherId);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);

        HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy", zJsonRequest, teacherDetailCallBack);
    }

    /**
     * Asks for confirmation before cancelling. Only the positive button goes on to
     * RequestCanclOrder, after closing the dialog; the negative button just closes it.
     */
    public void showDialogDel(final long userId, final String orderId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确定要取消该订单吗？删除后，将无法恢复");
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));

        builder.setNegativeButton("暂不取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            }
        });
        builder.setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
                RequestCanclOrder(userId, orderId);
            }
        });

        builder.create().show();
    }

    /**
     * Shows the progress dialog, then posts the order id, the user id and status "1" as a
     * PayOrderVO; onRequestCanclOrderCallback hides the progress dialog again.
     */
    private void RequestCanclOrder(long userId, String orderId){
        showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        PayOrderVO request = new PayOrderVO();
        request.setOrder_id(orderId);
        // Concatenation turns the long id into its decimal text, so 1024 becomes "1024".
        request.setUser_id(""+userId);
        request.setStatus("1");

        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "/api/second/user/del/payorder", zJsonRequest, onRequestCanclOrderCallback);
    }

    /**
     * On success it shows a toast, returns result code 60003 and closes the screen. On error it
     * only shows a toast and the screen stays open. onFinshed hides the progress dialog in both
     * cases.
     */
    private BaseRequestCallback onRequestCanclOrderCallback = new BaseRequestCallback() {
        public void onSuccess(int requestId, Object result) {
            Toast.makeText(MyOrderdDetailCourseCard.this, "删除订单成功", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            setResult(60003);
            finish();
        }

        public void onError(int errcode, String errmsg) {
            Toast.makeText(MyOrderdDetailCourseCard.this, "删除订单失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int requestId, Object result) {
            dismissProgressDialog();
        }
    };

    /**
     * Builds a dialog with a stepper for the hours count. The minus button stops at 2, the plus
     * button has no upper limit, and the confirm button sends whatever the counter shows, together
     * with the order id, to RequestXuke.
     */
    private void showXukeDialog(){
        if(orderItem == null){
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View content = getLayoutInflater().inflate(R.layout.dialog_yuyue_xuke, null);
        builder.setContentView(content);

        final View buttonDel = content.findViewById(R.id.button_del_hours);
        final View buttonAdd = content.findViewById(R.id.button_add_hours);

        final TextView textViewXukeHours = (TextView)content.findViewById(R.id.textview_xuke_hours);
        // At least 2 hours are offered for renewal
        String orderHoursText = orderItem.getTotal_hours();
        // The order's hours are truncated to an int, so "1.5" becomes 1 and the counter shows 2,
        // while "10.0" shows 10.
        int orderHours = TextUtils.isEmpty(orderHoursText) ? 0 : (int) Double.parseDouble(orderHoursText);
        textViewXukeHours.setText(orderHours>2 ? "" + orderHours : "2");

        buttonDel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Decrements only while the result stays at or above 2: from "3" the counter shows
                // "2", and from "2" the text is left unchanged.
                String totalHoursText = (String) textViewXukeHours.getText();
                Integer totlaHours = new Integer(totalHoursText);
                totlaHours--;
                if (totlaHours >= 2) {
                    textViewXukeHours.setText("" + totlaHours);
                }
            }
        });

        buttonAdd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String totalHoursText = (String) textViewXukeHours.getText();
                if (!TextUtils.isEmpty(totalHoursText)) {
                    Integer totlaHours = null;
                    // Decimal text is truncated before incrementing, so "2.5" becomes 2 and then
                    // shows "3".
                    if (totalHoursText.contains(".")) {
                        float floatHours = Float.valueOf(totalHoursText);
                        totlaHours = (int) floatHours;
                    } else {
                        totlaHours = Integer.valueOf(totalHoursText);
                    }
                    textViewXukeHours.setText("" + Integer.valueOf(totlaHours + 1));
                }
            }
        });

        builder.setTitle("选择待续课时数（小时）");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The counter's text is sent unparsed as the hours value.
                String totalHoursText = (String) textViewXukeHours.getText();
                RequestXuke(orderItem.getOrderId(), totalHoursText);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts the order id and the chosen hours as a PayOrderRequest. On success it shows a toast,
     * returns result code 60004 and closes the screen; on error it shows the server's message.
     * onFinshed hides the progress dialog shown here.
     */
    private void RequestXuke(String orderId, String totalHours) {
        showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        PayOrderRequest request = new PayOrderRequest();
        request.setOrder_id(orderId);
        request.setTotal_hours(totalHours);

        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "/api/xuke/saveorder", zJsonRequest, new BaseRequestCallback() {
            public void onSuccess(int requestId, Object result) {
                Toast.makeText(MyOrderdDetailCourseCard.this, "续课成功", Toast.LENGTH_SHORT).show();
                setResult(60004);
                finish();
            }

            public void onError(int errcode, String errmsg) {
                Toast.makeText(MyOrderdDetailCourseCard.this, errmsg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinshed(int requestId, Object result) {
                dismissProgressDialog();
            }
        });
    }
}
