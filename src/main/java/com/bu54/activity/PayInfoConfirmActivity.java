/*
 * Shows an order confirmation for the course passed in the launching Intent, lets the user pick a
 * coupon, and submits the order. onCreate reads the course and its type, computes the list price,
 * then asks the server whether any coupons exist. Picking a coupon triggers a second request whose
 * discounted amount is kept in selectedCouponMoney. The submit button posts the order with that
 * amount, or the list price when none is known, then either hands off to PayUtil or returns a
 * result to the caller. The button stays disabled while an order is in flight.
 */
package com.bu54.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.event.EventMessage;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CouponMoneyVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TproposeMobileVO;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.LocationUtil;
import com.bu54.util.PayUtil;
import com.bu54.view.CustomDialog;
import com.bu54.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class PayInfoConfirmActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitle titleBar;
    private LinearLayout contentLayout;

    private Intent intent;

    private ImageView roomImage;
    private TextView roomName;
    private TextView teacherName;
    private TextView roomType;
    private TextView serverType;
    private TextView totalPrice;
    /**
     * Course record from the "data" extra, dereferenced without null checks, so the launching
     * Intent must carry it.
     */
    private LiveOnlineVO liveInfo;
    /**
     * From the "type" extra, default 0. Types 1 and 5 price from getPrice_online, 3 and 4 from
     * getInteract_money, 2 from getPrice_record; any other value leaves the price at zero.
     */
    private int courseType;
    /**
     * List price before any coupon, set once in initViews and reused as the fallback whenever a
     * coupon is dropped or its amount request fails.
     */
    private Double price;
    private TextView priceView;
    private LinearLayout couponContainer;
    private TextView couponNumView;
    /**
     * Coupon chosen in the picker; it is sent back to the picker as the current choice and
     * survives a failed amount request.
     */
    private UserCouponVO selectedCoupon;
    /**
     * String form of courseType, set in requestCoupons and passed to the coupon picker.
     */
    private String courseTypeText=null;
    /**
     * Server-computed amount to pay with selectedCoupon applied; null means the list price is
     * charged and no coupon id is sent with the order.
     */
    private CouponMoneyVO selectedCouponMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.activity_payinfoconfirm);
        setContentView(titleBar.getMViewGroup());
        // Registration lets onUserEvent receive messages; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        initTitleBar();
        // Must run before requestCoupons, which reads price and sets
        // courseTypeText. If the order were swapped, the coupon request would carry "null" as
        // money and the coupon picker would get a null course type.
        initViews();

        requestCoupons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering an instance that was never registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage eventMessage) {
        // Only state 6 re-enables the submit button; every other state is ignored.
        if(eventMessage.getState() == 6){
            setPlaceOrderclickable(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key only opens a confirmation dialog; the page closes only through the dialog's
        // negative button.
        showLeaveDialog("您确定要返回吗?返回后将不能观看老师的精彩课程啦~");
    }

    @Override
    public void finish() {
        // Every exit, including returnPayResult and finishWithStatus, goes through here, so this
        // analytics event is logged on each close.
        MobclickAgent.onEvent(this, "tijiaodingdan_back");
        super.finish();
    }

    private void initTitleBar() {

        titleBar.setTitleText("提交订单");

        titleBar.getleftlay().setOnClickListener(this);
        findViewById(R.id.buttonOK).setOnClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
    }

    private void initViews() {
        intent = getIntent();
        liveInfo = (LiveOnlineVO) intent.getSerializableExtra("data");
        courseType = intent.getIntExtra("type",0);

        roomImage = (ImageView) findViewById(R.id.room_img);
        roomName = (TextView) findViewById(R.id.room_name);
        teacherName = (TextView) findViewById(R.id.name_teacher);
        roomType = (TextView) findViewById(R.id.room_type);
        serverType = (TextView) findViewById(R.id.server_type);
        totalPrice = (TextView) findViewById(R.id.total_price);
        priceView = (TextView) findViewById(R.id.price);
        couponNumView = (TextView) findViewById(R.id.tv_coupon_num);
        couponContainer = (LinearLayout) findViewById(R.id.coupon_container);
        couponContainer.setOnClickListener(this);

        // The cover loads asynchronously; a failure to load or to set the bitmap is ignored and
        // the image view stays empty.
        ImageLoader.getInstance(getApplicationContext()).downLoadBitmap(
				liveInfo.getLive_cover(), new ImageLoader.ImageLoadCallBack() {

                    @Override
                    public void onComplete(Bitmap bitmap, String error) {
                        try {

                            roomImage.setImageBitmap(bitmap);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFail(String error) {

                    }

                }, true);

        roomName.setText(liveInfo.getO_title());
        teacherName.setText(liveInfo.getUser_nickname());

        // Only room type "1" gets the first label; any other value, null included, gets the
        // second.
        if ("1".equals(liveInfo.getRoom_type())) {
            roomType.setText("普通");
        } else {
            roomType.setText("密码");
        }

        // The label defaults to the first text; only types 3 and 4 change it, so the branch for
        // type 1 sets the same default.
        String serverTypeString = "旁听";
        if(courseType == 3 || courseType == 4){
            serverTypeString = "一对一";
        }else if(courseType == 1){
            serverTypeString = "旁听";
        }
        serverType.setText(serverTypeString);
        // Zero is kept for unmatched types. For type 3 with getInteract_money "99.5", price
        // becomes 99.5 and the total reads "¥99.5"; parseDouble throws if the chosen field is null
        // or not a number.
        price =0d;
        if(courseType == 1||courseType == 5) {
            price = Double.parseDouble(liveInfo.getPrice_online());//房间价格
        }else if(courseType == 3 || courseType == 4){
            price = Double.parseDouble(liveInfo.getInteract_money());//课程价格
        }else if(courseType == 2){
            price = Double.parseDouble(liveInfo.getPrice_record());//录播价格
        }
        totalPrice.setText("¥"+price);

        /**
         * 提交的时候真实费用会改变
         */
        showPrice(String.valueOf(price));
    }

    private void showPrice(String money) {
        priceView.setText(money);
    }

    private void returnPayResult() {
        PayOrderResponseVO payOrderResponseVO = new PayOrderResponseVO();
        // Types 3 and 4 report interaction type "0"; every other type reports "1".
        payOrderResponseVO.setInteraction_type(courseType == 3 || courseType == 4 ? "0" : "1");
        Intent i = new Intent();
        i.putExtra("PayInfo", payOrderResponseVO);
        // The launching screen receives result code 11002 with the PayInfo extra, then this page
        // closes.
        setResult(11002, i);
        finish();
    }

    private void requestCoupons() {
        PageVO requestVO = new PageVO();
        // An area id is sent only when both a location and its city code are known.
        if (LocationUtil.getCurrentLocation() != null
                && LocationUtil.getCurrentLocation().getCityCode() != null)
            requestVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        requestVO.setPage(1);
        // The money filter is the list price as text, such as "99.5".
        requestVO.setMoney(String.valueOf(price));
        courseTypeText = courseType + "";
        requestVO.setCourse_type(courseTypeText);
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(requestVO);
        req.setObjId("PageVO");
        showProgressDialog();
        // The label turns gray before the answer arrives; couponListCallback then sets its text
        // and closes the progress dialog.
        couponNumView.setTextColor(Color.parseColor("#666666"));
        HttpUtils_2.httpPost(this, "api/user/money/coupon/list", req,
                couponListCallback);
    }

    private void showLeaveDialog(String dialogMessage) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(dialogMessage);
        // The positive button just closes the dialog and the user stays on the page.
        builder.setPositiveButton("我要继续", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

        builder.setNegativeButton("执意取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int witch) {
                finish();
            }
        });
        builder.setGravity(Gravity.CENTER);
        builder.setRightisBold(true);
        CustomDialog alertDialog = builder.create();
        // Outside touches and the back key cannot close the dialog, so the user must choose a
        // button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:// 关闭按钮
                showLeaveDialog("您确定要返回吗?返回后将不能观看老师的精彩课程啦~");
                break;

            case R.id.buttonOK: // 立即购买

                // Disabling first blocks a second submit while this one runs; onError, an empty
                // response or a state-6 event turns it back on.
                setPlaceOrderclickable(false);
                // Sends the coupon-adjusted amount when known, otherwise the list price. With
                // price 100 and a server amount of "80", 80.0 is passed.
                placeOrder(true,selectedCouponMoney == null ? price : Double.parseDouble(selectedCouponMoney.getAmount()));
                break;
            case R.id.coupon_container:
                // The picker gets the current choice, course type and price; its answer returns to
                // onActivityResult under request code 11005.
                Intent intent = new Intent(this.getApplicationContext(), SelectCouponNewActivity.class);
                intent.putExtra("courseType", courseTypeText);
                intent.putExtra("price", String.valueOf(price));
                intent.putExtra("selectDate", selectedCoupon);
                startActivityForResult(intent,11005);
                break;

            default:
                break;
        }

    }

    /**
     * The coupon argument carries the amount to be paid, and decides in onSuccess whether a
     * payment step follows.
     */
    public void placeOrder(boolean isShowDialog,final double coupon) {
        if (isShowDialog) {
            showProgressDialog();
        }
        TproposeMobileVO videoProposeOrderVO = new TproposeMobileVO();


        videoProposeOrderVO.setTeacher_id(liveInfo.getUser_id());


        videoProposeOrderVO.setStudent_id(GlobalCache.getInstance().getAccount()
                .getUserId() + "");

        videoProposeOrderVO.setConsult_id(liveInfo.getO_id());


        // The coupon id goes out only when its amount was also computed, so a coupon whose amount
        // request failed is not applied.
        if (selectedCoupon != null && selectedCouponMoney!=null) {

                videoProposeOrderVO.setCoupon_ids(selectedCoupon.getId());


        }
        liveInfo.getStatus();
        liveInfo.getInteract_num();

        videoProposeOrderVO.setType(courseType+"");

        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(videoProposeOrderVO);


        HttpUtils_2.httpPost(this, "get/save/live/online", req,
                new BaseRequestCallback() {

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // finishWithStatus closes the page only for codes 7501 and 7502; on any
                        // other error the page stays and the button is re-enabled.
                        finishWithStatus(code);
                        setPlaceOrderclickable(true);
                    }

                    @Override
                    public void onFinshed(int code, Object msg) {
                        super.onFinshed(code, msg);
                        // The progress dialog shown before the post is dismissed here whatever the
                        // outcome.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int code, Object result) {
                        if (result != null) {
                            TproposeMobileVO vo =
                                    (TproposeMobileVO) result;
                            // A positive amount with server status "0" goes to PayUtil and skips
                            // returnPayResult. A positive amount with another status, or a zero
                            // amount, returns the result at once; a zero amount with a coupon
                            // first shows a success toast. Example: price 100 and a coupon
                            // bringing it to 0 pass 0.0, toast, then return.
                            if (coupon > 0) {
                                if ("0".equals(vo.getStatus())) {
                                    PayUtil.pay(PayInfoConfirmActivity.this,
                                            vo.getOrder_id(),
                                            2,
                                                String.valueOf(coupon),selectedCouponMoney);
                                    return;
                                }
                            } else {
                                if (selectedCoupon != null){
                                    Toast.makeText(PayInfoConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                                }
                            }
                            returnPayResult();
                        }else {
                            // A null result leaves the page open and lets the user submit again.
                            setPlaceOrderclickable(true);
                        }
                    }
                });

    }

    private BaseRequestCallback couponListCallback = new BaseRequestCallback() {

        @Override
        public void onError(int code, String msg) {
            // Any error shows the no-coupon label; onFinshed still closes the progress dialog.
            couponNumView.setText("无可用");
        }

        @Override
        public void onFinshed(int code, Object msg) {
            super.onFinshed(code, msg);
            dismissProgressDialog();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int code, Object result) {
            if (result == null) {
                return;
            }
            List<UserCouponVO> listUserCoupons = (List<UserCouponVO>) result;
            // Availability is judged from the first coupon's getYy_num alone: above zero shows the
            // unused label, otherwise the no-coupon label.
            if (listUserCoupons != null && listUserCoupons.size() > 0 && listUserCoupons.get(0).getYy_num() > 0) {
                couponNumView.setText("未使用");
            } else {
                couponNumView.setText("无可用");
            }

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // From the picker: backing out with a coupon already held changes nothing; backing out
        // without one, or clearing the choice, resets the price and reloads the coupon list; a new
        // choice requests its amount instead.
        if(requestCode == 11005){
            if(data!=null){
                boolean isBack = data.getBooleanExtra("back", false);
                if(isBack){
                    if(selectedCoupon !=null){
                        return;
                    }
                }else{
                    selectedCoupon = (UserCouponVO)data.getSerializableExtra("selectData");
                    if(selectedCoupon!=null){
                        requestCouponAmount(selectedCoupon.getId());
                        return;
                    }else{
                        selectedCouponMoney = null;
                        couponNumView.setTextColor(Color.parseColor("#666666"));
                        showPrice(String.valueOf(price));
                    }
                }
                requestCoupons();
            }
        }else{
            // Any other request code forwards its result code and data to this page's caller and
            // closes.
            setResult(resultCode,data);
            finish();
        }
    }

    /**
     * 根据优惠券计算最终金额
     * @param couponId
     */
    private void requestCouponAmount(String couponId) {
        // The server computes the amount from the list price, coupon id and course type;
        // couponCallback handles the answer.
        UserCouponVO vo = new UserCouponVO();
        vo.setOrder_amount(String.valueOf(price));
        vo.setCoupon_id(String.valueOf(couponId));
        vo.setCourse_type(courseType+"");
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(vo);
        showProgressDialog();
        HttpUtils_2.httpPost(this, "api/user/money/coupon", req, couponCallback);

    }

    private BaseRequestCallback couponCallback = new BaseRequestCallback() {
        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            // On error the amount is cleared so the order falls back to the list price, though
            // selectedCoupon stays set for the picker.
            selectedCouponMoney = null;
            couponNumView.setTextColor(Color.parseColor("#666666"));
            couponNumView.setText("未使用");
            showPrice(String.valueOf(price));
        }

        @Override
        public void onFinshed(int code, Object msg) {
            super.onFinshed(code, msg);
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int code, Object result) {
            selectedCouponMoney = (CouponMoneyVO) result;
            if(selectedCouponMoney != null){
               // The amount passes through parseDouble, so "80" is shown as "80.0"; the label
               // shows the coupon's own money value, for example "-¥20.0".
               showPrice(String.valueOf(Double.parseDouble(selectedCouponMoney.getAmount())));
                couponNumView.setTextColor(Color.parseColor("#ff6600"));
                couponNumView.setText("-¥"+Double.parseDouble(selectedCoupon.getMoney()));
            }else{
                couponNumView.setTextColor(Color.parseColor("#666666"));
                couponNumView.setText("未使用");
                showPrice(String.valueOf(price));
            }
        }
    };



    /*
   * 订单已存在时带上状态返回
   */
    private void finishWithStatus(int status) {
        Intent intent = new Intent();
        // Only codes 7501 and 7502 close the page with result 11006 and the code in "STATUS";
        // others do nothing here.
        if (status == 7501 || status == 7502) {
            intent.putExtra("STATUS", status);
            setResult(11006, intent);
            finish();
        }
    }

    /*
    * 修改提交订单点击状态
    */
    public void setPlaceOrderclickable(boolean clickable) {
        findViewById(R.id.buttonOK).setClickable(clickable);
    }
}
