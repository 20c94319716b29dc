/*
 * Shows the signed-in user's wallet and reloads it from the server each time the activity starts:
 * balance, bursary, pending amount, wages, ranking and bank-card count. Taps lead to withdrawal,
 * bank cards, spending details, or a recharge dialog. Withdrawal first checks for a pay password,
 * then fetches the card list to choose between the withdrawal and add-card screens. Recharge posts
 * an order request for Alipay, UnionPay or WeChat and passes the returned token or signed fields
 * to that payment SDK. Success comes back three ways: myHandler message 1 for Alipay, the
 * "pay_result" extra in onActivityResult for UnionPay, and the "weixin" shared-preference flag
 * read in onStart for WeChat.
 */
package com.bu54.activity;

import com.bu54.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AlipayOrderRequest;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.OrderPushPayRequest;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.WxOrderPushPayResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.bu54.pay.PayHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.Serializable;
import java.util.List;

public class WalletPagerActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Set to this activity in onCreate; used as the Context for toasts, intents and HTTP calls,
     * including those made from anonymous callbacks.
     */
    private Activity mActivity;
    /**
     * Latest account info from the server, shared by the display, the withdrawal gate and the
     * extras passed to child screens. It stays null until the first successful getUserInfor, and
     * withdrawal clicks are ignored until then.
     */
    private UserAccountInfoResponse mUserAccountInfoResponse;
    private ImageView actionbar_backbtn;
    private LinearLayout llTeacher;
    private TextView mBalanceValue;
    private TextView mGrantsValue;
    private RelativeLayout mchargeLayout;
    private RelativeLayout mGrantsLayout;
    private RelativeLayout mBalanceLayout;
    private RelativeLayout mOutMoneyLayout;
    private TextView tvAddMoney;
    private TextView tvPreAccount;
    private TextView tvCardSize;
    private TextView tvPaiming;
    private Account mAccount;
    /**
     * Built when the field is initialised; initActionBar binds it to the support action bar and
     * wires both side areas to onClick.
     */
    private CustomActionbar mcustab = new CustomActionbar();
    /**
     * Last non-empty card list that proceessCardList sent to the withdrawal screen.
     */
    private List<CardListPayResponse> cardList;
    /**
     * WeChat API object created in onCreate with a null app id; chargeByWinxin registers the app
     * id from each server response before sending a payment request.
     */
    private IWXAPI api;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            if (resultCode == 1) {
                String payPasswd = data.getStringExtra("pay_passwd");
                if (!TextUtils.isEmpty(payPasswd)) {
                    mUserAccountInfoResponse.setPay_pwd(payPasswd);
                }
            } else {
                // Compared case-insensitively with "success", "fail" and "cancel"; any other value
                // is ignored without a message.
                String str = data.getExtras().getString("pay_result");
                if (!TextUtils.isEmpty(str)) {
                    if (str.equalsIgnoreCase("success")) {
                        MobclickAgent.onEvent(WalletPagerActivity.this,
                                "mywallet_charge_success");
                        MobclickAgent.onEvent(WalletPagerActivity.this,
                                "mywallet_charge_yinlian_success");
                        Toast.makeText(mActivity, "银联充值成功",
                                Toast.LENGTH_SHORT).show();
                        // Reloads balances so the recharged amount shows without leaving the
                        // screen.
                        getUserInfor();
                    } else if (str.equalsIgnoreCase("fail")) {
                        Toast.makeText(mActivity, "银联充值失败",
                                Toast.LENGTH_SHORT).show();
                    } else if (str.equalsIgnoreCase("cancel")) {
                        Toast.makeText(mActivity, "取消银联充值",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        MobclickAgent.onEvent(this, "enter_mywallet");
        api = WXAPIFactory.createWXAPI(this, null);
        tvCardSize = (TextView) findViewById(R.id.tv_card_size);
        mActivity = this;
        tvPreAccount = (TextView) findViewById(R.id.tv_pre_account);
        llTeacher = (LinearLayout) findViewById(R.id.ll_teacher);

        initActionBar();
        GlobalCache globalCache = GlobalCache.getInstance();
        // Captured once and used for the user id and role in requests, while onStart reads
        // GlobalCache again for the role-based visibility.
        mAccount = globalCache.getAccount();
        mGrantsLayout = (RelativeLayout) findViewById(R.id.grantsLayout);
        mGrantsValue = (TextView) findViewById(R.id.grantsValue);
        mBalanceValue = (TextView) findViewById(R.id.balanceValue);
        tvAddMoney = (TextView) findViewById(R.id.tv_add_money);
        tvPaiming = (TextView) findViewById(R.id.tv_paiming);
        mchargeLayout = (RelativeLayout) findViewById(R.id.chargeLayout);

        mchargeLayout.setOnClickListener(this);
        mBalanceLayout = (RelativeLayout) findViewById(R.id.balanceLayout);
        mBalanceLayout.setOnClickListener(this);
        mOutMoneyLayout = (RelativeLayout) findViewById(R.id.outMoneyLayout);
        mOutMoneyLayout.setOnClickListener(this);
        // Clears the WeChat completion flag so a leftover true value does not log a WeChat success
        // on this screen's first onStart.
        UtilSharedPreference.saveBoolean(this, "weixin", false);
    }

    /**
     * The left area closes the screen and the right "提现" area starts withdrawal; onClick tells
     * them apart by the ab_standard_leftlay and ab_standard_rightlay ids.
     */
    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.setTitleText("我的钱包");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setRightText("提现");
        mcustab.setRightTextSize(14);
        mcustab.getrightlay().setOnClickListener(this);
    }

    /**
     * Shown when withdrawal is requested without a pay password. The positive button opens the
     * password screen and the negative button only closes the dialog.
     */
    private void noticeUserSettingPWD() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.noPWDNotice));
        builder.setTitle("温馨提示");
        builder.setPositiveButton(
                getResources().getString(R.string.openNow),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        goSettingPWD();
                        arg0.dismiss();
                        arg0.cancel();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.openLater),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        arg0.cancel();
                    }
                });
        builder.create().show();
    }

    private void goSettingPWD() {
        MobclickAgent.onEvent(this, "mywallet_addBankCard");
        // Request code 1 routes the password screen's reply to onActivityResult, which takes
        // result code 1 with a "pay_passwd" extra.
        Intent intent = new Intent(this, SettingPayWDActivity.class);
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_rightlay://提现
                // Withdrawal needs loaded account info. A null or empty pay password opens the
                // prompt, otherwise the card list request decides between withdrawing and adding a
                // card.
                if (mUserAccountInfoResponse != null) {
                    MobclickAgent.onEvent(WalletPagerActivity.this,
                            "mywallet_click_outmoney");
                    if (TextUtils.isEmpty(mUserAccountInfoResponse.getPay_pwd())) {
                        noticeUserSettingPWD();
                    } else {
                        getCardListPay();
                    }
                }
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.outMoneyLayout:// 我的银行卡
                MobclickAgent.onEvent(WalletPagerActivity.this,
                        "mywallet_click_mybankcard");
                Intent i = new Intent(mActivity, MyBankCardActivity.class);
                // Account info is attached only once it is loaded; before that MyBankCardActivity
                // gets no extra.
                if (mUserAccountInfoResponse != null) {
                    i.putExtra("mUserAccountInfoResponse",
                            mUserAccountInfoResponse);
                }
                startActivity(i);
                break;

            case R.id.chargeLayout:// 充值
                MobclickAgent.onEvent(WalletPagerActivity.this,
                        "mywallet_click_charge");

                showChannelDialog();
                break;

            case R.id.balanceLayout:// 支出明细
                MobclickAgent.onEvent(WalletPagerActivity.this,
                        "mywallet_click_paydetail");
                Intent intent = new Intent(mActivity,
                        PaymentIncomeDetailActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Posts the user id to the account-info endpoint, and role "2" switches to the newaccountInfo
     * endpoint. With no cached account the request goes out without a user id on the default URL.
     * On error only the progress dialog is closed, so the views keep their previous values.
     */
    private void getUserInfor() {
        showProgressDialog();
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        String url = "api/user/pay/accountInfo/";
        if (mAccount != null) {
            mUserInfoRequest.setUserId(mAccount.getUserId() + "");
            if("2".equals(mAccount.getRole())){
                url = "api/user/pay/newaccountInfo/";
            }
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(mUserInfoRequest);
        HttpUtils_2.httpPost(mActivity, url, zJsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int flag, Object obj) {
                        dismissProgressDialog();
                        // The cast expects the callback to deliver a UserAccountInfoResponse for
                        // this endpoint.
                        mUserAccountInfoResponse = (UserAccountInfoResponse) obj;
                        proceessUserAccountInfoResponse(mUserAccountInfoResponse);
                    }

                    @Override
                    public void onError(int errorno, String strMsg) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Stores the response and fills the views. A null response also sets the cached field to null,
     * which leaves the views unchanged but makes later withdrawal clicks do nothing until a
     * refresh succeeds.
     */
    private void proceessUserAccountInfoResponse(
            UserAccountInfoResponse userAccountInfoResponse) {
        mUserAccountInfoResponse = userAccountInfoResponse;
        if (mUserAccountInfoResponse != null) {
            // Only the bursary gets the "元" suffix; the other figures are shown as the server
            // returns them.
            mGrantsValue.setText(mUserAccountInfoResponse.getBursary() + "元");
            mBalanceValue.setText(mUserAccountInfoResponse.getAmount());
            tvPreAccount
                    .setText("待入账  " + mUserAccountInfoResponse.getPreamount());
            tvAddMoney.setText(mUserAccountInfoResponse.getGross_wages());
            tvPaiming.setText(mUserAccountInfoResponse.getRanking());

        }
    }

    /**
     * Uses the same endpoint as getCardListSize, but here the result drives navigation through
     * proceessCardList instead of updating a label.
     */
    private void getCardListPay() {
        showProgressDialog();
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        if (mAccount != null) {
            mUserInfoRequest.setUserId(mAccount.getUserId() + "");
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(mUserInfoRequest);
        HttpUtils_2.httpPost(mActivity, "api/user/pay/cardListPay/",
                zJsonRequest, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int flag, Object obj) {
                        dismissProgressDialog();
                        List<CardListPayResponse> cardListPayResponseList = (List<CardListPayResponse>) obj;
                        proceessCardList(cardListPayResponseList);
                    }

                    @Override
                    public void onError(int errorno, String strMsg) {
                        dismissProgressDialog();
                        Toast.makeText(mActivity, "获取卡列表失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Only updates the card-count label, for example a list of 3 gives "3张" and a null result
     * gives "0张". It runs in onStart alongside getUserInfor, and each call shows and dismisses the
     * progress dialog itself.
     */
    private void getCardListSize() {
        showProgressDialog();
        UserInfoRequest mUserInfoRequest = new UserInfoRequest();
        if (mAccount != null) {
            mUserInfoRequest.setUserId(mAccount.getUserId() + "");
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(mUserInfoRequest);
        HttpUtils_2.httpPost(mActivity, "api/user/pay/cardListPay/",
                zJsonRequest, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int flag, Object obj) {
                        dismissProgressDialog();
                        List<CardListPayResponse> cardListPayResponseList = (List<CardListPayResponse>) obj;
                        if (cardListPayResponseList != null) {
                            tvCardSize.setText(cardListPayResponseList.size()
                                    + "张");
                        } else {
                            tvCardSize.setText("0张");
                        }
                    }

                    @Override
                    public void onError(int errorno, String strMsg) {
                        dismissProgressDialog();
                        Toast.makeText(mActivity, "获取卡列表失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A non-empty list opens WithdrawMoneyActivity with the list and the account info. A null or
     * empty list leads to setting a pay password (type 4) if none is stored, or otherwise to
     * AddCardActivity (type 5). Nothing happens if the account info is not loaded.
     */
    private void proceessCardList(List<CardListPayResponse> cardListPayResponseList) {

        if (cardListPayResponseList != null && cardListPayResponseList.size() > 0) {
            Intent intent = new Intent(mActivity, WithdrawMoneyActivity.class);
            this.cardList = cardListPayResponseList;
            // Passing the list as Serializable needs the runtime list and its elements to be
            // serializable.
            intent.putExtra("cardList",
                    (Serializable) cardListPayResponseList);
            intent.putExtra("userAccountInfo", mUserAccountInfoResponse);
            startActivity(intent);
        } else {
            if (mUserAccountInfoResponse != null) {
                if (mUserAccountInfoResponse.getPay_pwd() == null
                        || "".equalsIgnoreCase(mUserAccountInfoResponse
                        .getPay_pwd())) {

                    goSetPayPWD();
                } else {
                    MobclickAgent.onEvent(WalletPagerActivity.this,
                            "mywallet_setPayPW");
                    Intent intent = new Intent(mActivity, AddCardActivity.class);
                    intent.putExtra("mUserAccountInfoResponse", mUserAccountInfoResponse);
                    intent.putExtra("type", 5);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Request code 1 sends this screen's reply to the branch of onActivityResult that stores
     * "pay_passwd".
     */
    private void goSetPayPWD() {
        Intent intent = new Intent(mActivity,
                SettingPayWDActivity.class);
        intent.putExtra("mUserAccountInfoResponse",
                mUserAccountInfoResponse);
        intent.putExtra("type", 4);
        this.startActivityForResult(intent, 1);
    }

    /**
     * Builds a recharge order with an empty order id, the app name in body and subject, and the
     * typed amount. The returned tn goes to PayHelper together with myHandler, and myHandler
     * treats message 1 as a successful charge.
     */
    private void chargeByAlipay(String money) {
        String appName = Bu54Application.getInstance().getApplicationContext()
                .getResources().getString(R.string.app_name);
        AlipayOrderRequest mAlipayOrderRequest = new AlipayOrderRequest();
        mAlipayOrderRequest.setBody(appName + "账户充值");
        mAlipayOrderRequest.setOrderamount(money);
        mAlipayOrderRequest.setOrderid("");
        mAlipayOrderRequest.setSubjectName(appName + "账户充值");
        // Needs mAccount to be set, because its user id is read without a null check.
        mAlipayOrderRequest.setUserid(mAccount.getUserId() + "");

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(mAlipayOrderRequest);
        HttpUtils_2.httpPost(mActivity, "api/user/pay/alipayOrderPushCZ/",
                zJsonRequest, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int flag, Object obj) {
                        dismissProgressDialog();
                        OrderPushPayResponse orderPushPayResponse = (OrderPushPayResponse) obj;
                        if (orderPushPayResponse != null) {
                            PayHelper.payByAlipay(mActivity, myHandler,
                                    orderPushPayResponse.getTn());
                        }
                    }

                    @Override
                    public void onError(int errorno, String strMsg) {
                        dismissProgressDialog();
                        Toast.makeText(mActivity, "请求签名失败，" + strMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Rejects amounts of 1,000,000 or more before any request: "999999.99" goes ahead and
     * "1000000" only shows a toast. Otherwise it posts the order, hands the returned tn to the
     * UnionPay assistant, and the outcome comes back through onActivityResult's "pay_result".
     */
    private void chargeByYinLian(String money) {
        String appName = Bu54Application.getInstance().getApplicationContext()
                .getResources().getString(R.string.app_name);
        // Receives only strings that showChannelDialog has already checked with
        // isNotPositiveAmount, so non-numeric input does not reach this parse.
        double dd = Double.parseDouble(money);
        if (dd >= 1E06) {
            Toast.makeText(mActivity, "银联充值每次必须小于100万",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, "银联充值", Toast.LENGTH_SHORT).show();
            showProgressDialog();
            OrderPushPayRequest mOrderPushPayRequest = new OrderPushPayRequest();
            mOrderPushPayRequest.setOrderamount(money);
            mOrderPushPayRequest.setOrderdescription("来自" + appName + "充值");
            mOrderPushPayRequest.setTranstype("01");
            mOrderPushPayRequest.setUserid(mAccount.getUserId() + "");

            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(mOrderPushPayRequest);
            HttpUtils_2.httpPost(mActivity,
                    "/api/user/pay/newUnPayRecharge/", zJsonRequest,
                    new BaseRequestCallback() {

                        @Override
                        public void onSuccess(int flag, Object obj) {
                            dismissProgressDialog();
                            OrderPushPayResponse orderPushPayResponse = (OrderPushPayResponse) obj;
                            if (orderPushPayResponse != null) {
                                // The tn from the server is the only order-specific value given to
                                // the UnionPay launcher.
                                UPPayAssistEx.startPayByJAR(mActivity,
                                        PayActivity.class, null, null,
                                        orderPushPayResponse.getTn(), "00");
                            }
                        }

                        @Override
                        public void onError(int errorno, String strMsg) {
                            dismissProgressDialog();
                            Toast.makeText(mActivity, "获取银联tn失败，" + strMsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    /**
     * Same order request as UnionPay but with no upper limit, sent to the WeChat endpoint. The
     * signed fields in the response are copied into a PayReq and sent through the WeChat API.
     * Completion is not reported here; onStart checks the "weixin" preference flag.
     */
    private void chargeByWinxin(String money) {
        String appName = Bu54Application.getInstance().getApplicationContext()
                .getResources().getString(R.string.app_name);
        Toast.makeText(mActivity, "微信充值", Toast.LENGTH_SHORT).show();
        showProgressDialog();
        OrderPushPayRequest mOrderPushPayRequest = new OrderPushPayRequest();
        mOrderPushPayRequest.setOrderamount(money);
        mOrderPushPayRequest.setOrderdescription("来自" + appName + "充值");
        mOrderPushPayRequest.setTranstype("01");
        mOrderPushPayRequest.setUserid(mAccount.getUserId() + "");

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(mOrderPushPayRequest);
        HttpUtils_2.httpPost(mActivity,
                "/api/user/pay/wxPayRecharge/", zJsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int flag, Object obj) {
                        dismissProgressDialog();
                        WxOrderPushPayResponse orderPushPayResponse = (WxOrderPushPayResponse) obj;
                        if (orderPushPayResponse != null) {
                	        PayReq req = new PayReq();
                	        req.appId = orderPushPayResponse.getAppid();
                	        req.partnerId = orderPushPayResponse.getPartnerid();
                	        req.prepayId = orderPushPayResponse.getPrepayid();
                	        req.nonceStr = orderPushPayResponse.getNoncestr();
                	        req.timeStamp = orderPushPayResponse.getTimestamp();
                	        req.packageValue = orderPushPayResponse.getPackages();
                	        req.sign = orderPushPayResponse.getSign();
                	        // Registration has to come before sendReq because api was created
                	        // without an app id, so the id from each response is registered first.
                	        api.registerApp(req.appId);
                	        api.sendReq(req);
                        }
                    }

                    @Override
                    public void onError(int errorno, String strMsg) {
                        dismissProgressDialog();
                        Toast.makeText(mActivity, "充值失败，" + strMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Treats zero, negative and unparseable input as invalid: "0", "-5" and "abc" all give true,
     * while "12.5" gives false.
     */
    private static boolean isNotPositiveAmount(String amount) {
        try {
            return Double.parseDouble(amount) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Builds the recharge dialog. The WeChat option appears only when the "isWeixinOk" preference
     * is true.
     */
    private void showChannelDialog() {
        View view = mActivity.getLayoutInflater().inflate(
                R.layout.dialog_select_paychannle, null);
        final RadioButton alipayRadioButton = (RadioButton) view
                .findViewById(R.id.dialog_alipayRadioButton);
        final RadioButton yinlianRadioButton = (RadioButton) view
                .findViewById(R.id.dialog_yinlianRadioButton);
        final RadioButton weixinRadioButton = (RadioButton) view
                .findViewById(R.id.dialog_weixinRadioButton);
        // These are the UnionPay button's layout params, despite the name. Its bottom margin is 0
        // when WeChat sits below it, or the normal edge distance when it is the last visible
        // option, so the spacing before the amount field stays the same.
        RadioGroup.LayoutParams weixinLayoutParams = (RadioGroup.LayoutParams) yinlianRadioButton
                .getLayoutParams();
        boolean weixinOk = UtilSharedPreference.getBooleanValue(
                WalletPagerActivity.this, "isWeixinOk");
        if (weixinOk) {
            weixinLayoutParams.bottomMargin = 0;
            weixinRadioButton.setVisibility(View.VISIBLE);
        } else {
            weixinLayoutParams.bottomMargin = (int) getResources()
                    .getDimension(R.dimen.edge_distance_normal);
            weixinRadioButton.setVisibility(View.GONE);
        }
        yinlianRadioButton.setLayoutParams(weixinLayoutParams);

        final EditText moneyEdite = (EditText) view
                .findViewById(R.id.chargeMoneyEdite);
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setContentView(view);

        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        String money = moneyEdite.getText().toString();
                        // The check uses the trimmed text, but the untrimmed text is what gets
                        // passed to the charge methods.
                        if (money == null || "".equals(money.trim())
                                || isNotPositiveAmount(money.trim())) {
                            Toast.makeText(mActivity, "充值金额为空",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            MobclickAgent.onEvent(WalletPagerActivity.this,
                                    "mywallet_click_charge_ok");
                            // Buttons are checked in the order Alipay, UnionPay, WeChat. If none
                            // is checked no charge starts, but the dialog is still closed.
                            if (alipayRadioButton.isChecked()) {
                                MobclickAgent.onEvent(WalletPagerActivity.this,
                                        "mywallet_charge_alipay");
                                chargeByAlipay(money);
                            } else if (yinlianRadioButton.isChecked()) {
                                MobclickAgent.onEvent(WalletPagerActivity.this,
                                        "mywallet_charge_yinlian");
                                chargeByYinLian(money);
                            } else if (weixinRadioButton.isChecked()) {
                                MobclickAgent.onEvent(WalletPagerActivity.this,
                                        "mywallet_charge_weixin");
                                chargeByWinxin(money);
                            }
                            // Closing is only requested for a valid amount; the empty-amount
                            // branch just shows a toast.
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }

                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Created with the activity, so it uses the looper of the thread that constructed it. Only
     * what == 1 is handled: it logs Alipay success and reloads the account, and every other
     * message is ignored.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    MobclickAgent.onEvent(WalletPagerActivity.this,
                            "mywallet_charge_success");
                    MobclickAgent.onEvent(WalletPagerActivity.this,
                            "mywallet_charge_alipay_success");
                    getUserInfor();
                    break;
                }

            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Role "1" shows the bursary row, hides llTeacher and makes the pending label invisible
        // while keeping its space. Every other role gets the reverse. Without an account,
        // visibility stays as the layout defines it.
        if (GlobalCache.getInstance().getAccount() != null) {
            if ("1".equals(GlobalCache.getInstance().getAccount().getRole())) {
                mGrantsLayout.setVisibility(View.VISIBLE);
                llTeacher.setVisibility(View.GONE);
                tvPreAccount.setVisibility(View.INVISIBLE);
            } else {
                mGrantsLayout.setVisibility(View.GONE);
                llTeacher.setVisibility(View.VISIBLE);
                tvPreAccount.setVisibility(View.VISIBLE);
            }
        }
        boolean weixin = UtilSharedPreference.getBooleanValue(this, "weixin");
        // The flag is reset before logging, so each true value is counted as one WeChat success.
        if (weixin) {
            UtilSharedPreference.saveBoolean(this, "weixin", false);
            MobclickAgent.onEvent(WalletPagerActivity.this,
                    "mywallet_charge_success");
            MobclickAgent.onEvent(WalletPagerActivity.this,
                    "mywallet_charge_weixin_success");
        }
        // Both requests run on every start and each shows its own progress dialog.
        getUserInfor();
        getCardListSize();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking opens here and closes in onPause, so each visible period is recorded once
        // under the name "WalletPagerFragment".
        MobclickAgent.onPageStart("WalletPagerFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WalletPagerFragment");
    }

}
