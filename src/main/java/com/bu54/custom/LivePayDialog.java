/*
 * Shows a full-screen pay prompt over a live session once the free trial view ends, then either
 * sends the viewer to a confirm page or places a zero-price order directly. initView picks one of
 * two setups from the interact-seat count: with seats, radio buttons let the viewer choose
 * interactive or onlooker access and each choice swaps the shown price; without seats, only the
 * onlooker price is shown. setButtonText sets the isQiangdan flag that the pay click handler
 * reads, so it must run after mButtonPay is found and again whenever the choice changes. Order
 * results come back through LivePayListener, and a failed order can narrow the dialog to
 * onlooker-only.
 */
package com.bu54.custom;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.PayInfoConfirmActivity;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TproposeMobileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.FastBlur;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.LocationUtil;
import com.bu54.util.PayUtil;
import com.bu54.util.Util;
import com.bu54.view.LiveDialogBottomShareView;
import com.bu54.view.LiveDialogTopView;
import com.umeng.analytics.MobclickAgent;

/**
 * State is shared between setup and click handling: setButtonText writes isQiangdan and the button
 * label, and the pay click handler reads isQiangdan to choose between a direct order and the
 * confirm page.
 */
public class LivePayDialog extends Dialog {
    private LiveOnlineVO liveData;
    private BaseActivity activity;
    /**
     * Exposed through getButtonBack; the dialog attaches no click listener to it, so the caller
     * must wire its behaviour.
     */
    private View mButtonBack;
    private TextView mButtonPay;
    /**
     * Defaults to true and is only changed or read through setIs_look_at_end and is_look_at_end.
     */
    private boolean is_look_at_end = true;
    /**
     * True when the currently chosen price parses to zero or less, including empty or unparseable
     * text, since moneyOf returns 0 for those.
     */
    private boolean isQiangdan;
    /**
     * May be null; every call site checks for null before notifying it.
     */
    private LivePayListener livePayListener;
    /**
     * Stays 0 when interact_num is missing or not an integer, which selects the onlooker-only
     * setup.
     */
    private int interactNum = 0;
    private LiveDialogTopView liveDialogTopView;

    /**
     * Not cancelable, with the title kept visible.
     */
    public LivePayDialog(BaseActivity activity, LiveOnlineVO data) {
        super(activity, R.style.Dialog_Fullscreen);
        initView(activity, data, false, 0);
    }

    /**
     * Only a bigTitle of 1 hides the top view's title; any other value leaves it shown.
     */
    public LivePayDialog(BaseActivity activity, LiveOnlineVO data, int bigTitle) {
        super(activity, R.style.Dialog_Fullscreen);
        initView(activity, data, false, bigTitle);
    }

    /**
     * The only constructor that can make the dialog cancelable, through isPopUp.
     */
    public LivePayDialog(BaseActivity activity, LiveOnlineVO data,
            boolean isPopUp) {
        super(activity, R.style.Dialog_Fullscreen);
        initView(activity, data, isPopUp, 0);
    }

    /**
     * Both branches inflate the same layout and assign liveDialogTopView, mButtonBack and
     * mButtonPay before the shared steps at the end use them. For example, interact_num "3" parses
     * to 3 and takes the interactive branch, while "0", null or "abc" all leave interactNum at 0
     * and take the onlooker-only branch.
     */
    private void initView(final BaseActivity activity, LiveOnlineVO data,
            boolean isPopUp, int bigtitle) {
        this.liveData = data;
        this.activity = activity;
        String strInteract_num = this.liveData.getInteract_num();
        // Integer.parseInt throws for null as well as non-numeric text; both are caught here and
        // interactNum keeps its initial 0.
        try {
            interactNum = Integer.parseInt(strInteract_num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (interactNum > 0) {
            //互动名额大于0时显示互动弹框
            setContentView(R.layout.live_pay_hudong_dialog);
            // Styles the radio buttons and the price and count texts before their state is set
            // below.
            setHudongDialog();
            TextView tv_count = (TextView) findViewById(R.id.tv_count);
            tv_count.setText(liveData.getPerson_num());
            final TextView tvPrice = (TextView) findViewById(R.id.tv_price);
            liveDialogTopView = (LiveDialogTopView) findViewById(R.id.ldtv);
            liveDialogTopView.setBigTitle("试看结束");
            mButtonBack = findViewById(R.id.bt_back);
            mButtonPay = (Button) findViewById(R.id.bt_to_replay);
            String hasInteract = this.liveData.getHasinteract();
            String is_observe = this.liveData.getIs_observe();
            final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg1);
            final RadioButton rb_hudong = (RadioButton) findViewById(R.id.rb_hudong);
            final RadioButton rb_pangguan = (RadioButton) findViewById(R.id.rb_pangguan);
            // The hasInteract, is_observe and radio state fixed here is set before the change
            // listener is registered, so setButtonText is called directly to sync the price, label
            // and isQiangdan with the initial choice.
            if ("0".equals(hasInteract)) {
                //没有互动权限,互动按钮不显示
                rb_pangguan.setChecked(true);
                rb_hudong.setVisibility(View.GONE);
                rb_pangguan.setVisibility(View.VISIBLE);
                tvPrice.setText(liveData.getPrice_online());
                setButtonText(false);
            } else {
                // Here is_observe "0" means only the interactive option is offered; any other
                // value shows both buttons with interactive preselected.
                if ("0".equals(is_observe)) {
                    rb_hudong.setChecked(true);
                    //有互动权限,只能在互动
                    rb_pangguan.setVisibility(View.GONE);//则旁观按钮不显示
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rb_hudong.getLayoutParams();
                    // setHudongDialog gave this button a 64-unit left margin to sit beside the
                    // onlooker button; with that button gone, the margin is reset so the lone
                    // button is not pushed aside.
                    params.leftMargin = 0;
                    rb_hudong.setLayoutParams(params);
                    rb_hudong.setVisibility(View.VISIBLE);//互动显示
                } else {
                    //有权限
                    rb_hudong.setChecked(true);
                    rb_hudong.setVisibility(View.VISIBLE);
                    rb_pangguan.setVisibility(View.VISIBLE);
                }
                tvPrice.setText(liveData.getInteract_money());
                setButtonText(true);
            }
            // Each switch recomputes isQiangdan from the newly chosen price, so the pay click
            // always acts on the option currently checked.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    if (id == R.id.rb_pangguan) {
                        tvPrice.setText(liveData.getPrice_online());
                        setButtonText(false);
                    } else {
                        tvPrice.setText(liveData.getInteract_money());
                        setButtonText(true);
                    }
                }
            });
            mButtonPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics event is sent before the quick-click guard, so every tap is
                    // counted even when it is ignored.
                    MobclickAgent.onEvent(LivePayDialog.this.activity,
                            "quzhifu_click");
                    if (Util.quickClick()) {
                        return;
                    }
                    // A zero or unparseable price places the order directly; a positive price goes
                    // to PayInfoConfirmActivity instead.
                    if (isQiangdan) {
                        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                        if (checkedRadioButtonId == R.id.rb_pangguan) {
                            // The onlooker order is sent without a progress dialog, and since
                            // onSuccess does nothing unless isShowProgress is true, its reply is
                            // not handled; the listener is told right away with interaction type
                            // "1", without waiting for the request.
                            placeOrder(false, moneyOf(liveData.getPrice_online()), true);
                            //点击确定，互动类型为旁观
                            if (livePayListener != null) {
                                PayOrderResponseVO responseVo = new PayOrderResponseVO();
                                responseVo.setInteraction_type("1");
                                livePayListener.paySuccess(responseVo);
                            }
                        } else {
                            // The interactive order shows progress and waits for the server; its
                            // success or error path decides what the listener hears.
                            placeOrder(true, moneyOf(liveData.getInteract_money()), false);
                        }
                    } else {
                        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                        if (checkedRadioButtonId == R.id.rb_pangguan) {
                            // Confirm-page types: 1 for onlooker, 3 for interactive, matching the
                            // "1" and "3" values placeOrder sends.
                            jump2ConfirmPage(1);
                        } else {
                            jump2ConfirmPage(3);
                        }
                    }
                }
            });
        } else {
            //没有互动名额，只显示旁观价格
            setContentView(R.layout.live_pay_hudong_dialog);
            // setDialog hides the interactive choice block, so this branch shows a single onlooker
            // price.
            setDialog();
            TextView tv_count = (TextView) findViewById(R.id.tv_count);
            tv_count.setText(liveData.getPerson_num());
            LinearLayout linear_count = (LinearLayout) findViewById(R.id.linear_count);
            // The seat count row is hidden because there are no interactive seats to report.
            linear_count.setVisibility(View.GONE);
            final TextView tvPrice = (TextView) findViewById(R.id.tv_price);
            tvPrice.setText(liveData.getPrice_online());
            liveDialogTopView = (LiveDialogTopView) findViewById(R.id.ldtv);
            liveDialogTopView.setBigTitle("试看结束");
            mButtonBack = findViewById(R.id.bt_back);
            mButtonPay = (Button) findViewById(R.id.bt_to_replay);
            mButtonPay.setText("去支付");
            // Replaces the label just set: a positive online price keeps "去支付", while a zero or
            // unparseable price changes it to "确定".
            setButtonText(false);
            mButtonPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(LivePayDialog.this.activity,
                            "quzhifu_click");
                    if (Util.quickClick()) {
                        return;
                    }
                    // This branch does not read isQiangdan; it parses the price again. For
                    // example, "0" or "" gives 0 and places the order with progress shown, while
                    // "9.9" opens the confirm page as type 1.
                    double price_online = moneyOf(liveData.getPrice_online());
                    if (price_online == 0) {
                        placeOrder(true, price_online, true);
                    } else {
                        jump2ConfirmPage(1);
                    }
                }
            });
        }
        // setCancelable runs after either branch, so cancel behaviour depends only on which
        // constructor was used.
        setCancelable(isPopUp);
        if (bigtitle == 1) {
            liveDialogTopView.setTitleVisiable(false);
        }
    }

    /**
     * Started for result with request code 11001, so the result goes to the hosting activity's
     * onActivityResult, not to this dialog. liveData is passed as an extra, so LiveOnlineVO must
     * be Serializable or Parcelable for this call to compile.
     */
    private void jump2ConfirmPage(int type) {
        Intent intent = new Intent(activity, PayInfoConfirmActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", liveData);
        this.activity.startActivityForResult(intent,
                11001);
    }

    /** A price as a number; empty or unparseable text counts as 0. */
    static double moneyOf(String money) {
        // A null argument makes parseDouble throw a NullPointerException, which the catch also
        // turns into 0.
        try {
            return Double.parseDouble(money);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Both options treat a price of zero or less as free. For example, interact_money "0" gives
     * the label "抢名额" and isQiangdan true, while price_online "15" gives "去支付" and isQiangdan
     * false. Negative values also count as free, since only values above 0 take the pay path.
     */
    private void setButtonText(boolean isInteract) {
        if (isInteract) {
            double rmb = moneyOf(liveData.getInteract_money());
            if (rmb > 0) {
                isQiangdan = false;
                mButtonPay.setText("去支付");
            } else {
                mButtonPay.setText("抢名额");
                isQiangdan = true;
            }
        } else {
            double rmb = moneyOf(liveData.getPrice_online());
            if (rmb > 0) {
                isQiangdan = false;
                mButtonPay.setText("去支付");
            } else {
                isQiangdan = true;
                mButtonPay.setText("确定");
            }
        }
    }

    /**
     * Lays out the onlooker-only screen. Every size is a design value multiplied by
     * uiHeightMultiple and applied in raw pixels; for example, with a multiple of 1.5, a 24-unit
     * price text becomes 36 px.
     */
    private void setDialog() {
        float uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        Configuration configuration = activity.getResources().getConfiguration();
        findViewById(R.id.hudong_layout).setVisibility(View.GONE);
        RelativeLayout ll_root = (RelativeLayout) findViewById(R.id.ll_root);
        // Sizes the root to the full screen width and height from Util.
        ll_root.setLayoutParams(new LinearLayout.LayoutParams(Util.getScreenWidth(activity), Util.getScreenHeights(activity)));
        TextView tv_count = (TextView) findViewById(R.id.tv_count);
        TextView tv_count_p = (TextView) findViewById(R.id.tv_count_p);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        TextView tv_price_p = (TextView) findViewById(R.id.tv_price_p);
        liveDialogTopView = (LiveDialogTopView) findViewById(R.id.ldtv);
        final ImageView head_blur = (ImageView) findViewById(R.id.head_blur);
        // Loads the host's head image and shows a blurred copy as the backdrop. A failed download,
        // a null bitmap or an exception from the blur all leave the backdrop unset.
        ImageLoader.getInstance(activity).downLoadBitmap(liveData.getHeadUrl(), new ImageLoader.ImageLoadCallBack() {
            @Override
            public void onFail(String url) {

            }

            @Override
            public void onComplete(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    try {
                        Bitmap blurBitmap = FastBlur.blur(bitmap);
                        head_blur.setImageBitmap(blurBitmap);
                    } catch (Exception e) {
                    }
                }
            }
        }, true);
        liveDialogTopView.setData(liveData.getUser_nickname(), liveData.getSchoolName(), liveData.getFamousTag(), liveData.getO_title(), liveData.getHeadUrl(), "回放结束");
        Button backButton = (Button) findViewById(R.id.bt_back);
        Button payButton = (Button) findViewById(R.id.bt_to_replay);
        LiveDialogBottomShareView ldbsv = (LiveDialogBottomShareView) findViewById(R.id.ldbsv);
        ldbsv.setRoomid(liveData.getRoom_id());
        ldbsv.setmShareType("105");
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) payButton.getLayoutParams();
            if (findViewById(R.id.hudong_layout).getVisibility() == View.VISIBLE) {
                // On SDK 19 or later, except on Meizu-branded devices, the margin is used as is;
                // otherwise the status bar height is subtracted. For example, with a multiple of
                // 2.0 and a 50 px status bar, 89 units gives 178 px or 128 px.
                if (19 <= Build.VERSION.SDK_INT && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                    params.topMargin = (int) (42 * uiHeightMultiple);
                } else {
                    params.topMargin = (int) (42 * uiHeightMultiple - Util.getStatusBarHeight(getContext()));
                }
            } else {
                if (19 <= Build.VERSION.SDK_INT && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                    params.topMargin = (int) (89 * uiHeightMultiple);
                } else {
                    params.topMargin = (int) (89 * uiHeightMultiple - Util.getStatusBarHeight(getContext()));
                }
            }
            payButton.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) payButton.getLayoutParams();
            params.topMargin = (int) (40 * uiHeightMultiple);
            payButton.setLayoutParams(params);
        }
        Util.setLiveDialogStyle(payButton);
        LinearLayout rl1 = (LinearLayout) findViewById(R.id.rl1);
        // A multiple of 2.0 gives 60 px of padding on the left and right.
        int padding_lr = (int) (30 * uiHeightMultiple);
        rl1.setPadding(padding_lr, 0, padding_lr, 0);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The LayoutParams cast differs by orientation, so rl1's parent must be a
            // RelativeLayout in the landscape layout and a LinearLayout in portrait; otherwise the
            // cast throws ClassCastException.
            RelativeLayout.LayoutParams l1params = (RelativeLayout.LayoutParams) rl1.getLayoutParams();
            l1params.bottomMargin = (int) (37 * uiHeightMultiple);
            rl1.setLayoutParams(l1params);
        } else {
            LinearLayout.LayoutParams l1params = (LinearLayout.LayoutParams) rl1.getLayoutParams();
            l1params.topMargin = (int) (39 * uiHeightMultiple);
            rl1.setLayoutParams(l1params);
        }
        // Only in landscape is the share bar stretched to full width and pinned to the parent's
        // bottom.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams ldbsvParams = (RelativeLayout.LayoutParams) ldbsv.getLayoutParams();
            ldbsvParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ldbsvParams.bottomMargin = (int) (15 * uiHeightMultiple);
            ldbsvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ldbsv.setLayoutParams(ldbsvParams);
        }
        // Text sizes use COMPLEX_UNIT_PX so the multiple is the only scaling; the shadow offset
        // and radius scale with it, so the text keeps the same look on every screen.
        tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * uiHeightMultiple);
        tv_price.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));
        tv_price_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        tv_price_p.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * uiHeightMultiple);
        tv_count.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));
        tv_count_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        tv_count_p.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.topMargin = (int) (16 * uiHeightMultiple);
        backButton.setLayoutParams(layoutParams);
        Util.setLiveDialogStyle(backButton);
    }

    /**
     * Lays out the interactive-choice screen. It shares the blurred backdrop, top view and share
     * bar setup with setDialog, and adds the pay caption and the two styled radio buttons.
     */
    private void setHudongDialog() {
        float uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        Configuration configuration = activity.getResources().getConfiguration();
        RelativeLayout ll_root = (RelativeLayout) findViewById(R.id.ll_root);
        ll_root.setLayoutParams(new LinearLayout.LayoutParams(Util.getScreenWidth(activity), Util.getScreenHeights(activity)));
        TextView tv_count = (TextView) findViewById(R.id.tv_count);
        TextView tv_count_p = (TextView) findViewById(R.id.tv_count_p);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        TextView tv_price_p = (TextView) findViewById(R.id.tv_price_p);
        TextView tv_pay_p = (TextView) findViewById(R.id.tv_pay_p);
        liveDialogTopView = (LiveDialogTopView) findViewById(R.id.ldtv);
        final ImageView head_blur = (ImageView) findViewById(R.id.head_blur);
        ImageLoader.getInstance(activity).downLoadBitmap(liveData.getHeadUrl(), new ImageLoader.ImageLoadCallBack() {
            @Override
            public void onFail(String url) {

            }

            @Override
            public void onComplete(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    try {
                        Bitmap blurBitmap = FastBlur.blur(bitmap);
                        head_blur.setImageBitmap(blurBitmap);
                    } catch (Exception e) {
                    }
                }
            }
        }, true);
        liveDialogTopView.setData(liveData.getUser_nickname(), liveData.getSchoolName(), liveData.getFamousTag(), liveData.getO_title(), liveData.getHeadUrl(), "回放结束");
        Button backButton = (Button) findViewById(R.id.bt_back);
        Button payButton = (Button) findViewById(R.id.bt_to_replay);
        LinearLayout rl1 = (LinearLayout) findViewById(R.id.rl1);
        int padding_lr = (int) (30 * uiHeightMultiple);
        rl1.setPadding(padding_lr, 0, padding_lr, 0);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams l1params = (RelativeLayout.LayoutParams) rl1.getLayoutParams();
            l1params.bottomMargin = (int) (37 * uiHeightMultiple);
            rl1.setLayoutParams(l1params);
        } else {
            LinearLayout.LayoutParams l1params = (LinearLayout.LayoutParams) rl1.getLayoutParams();
            l1params.topMargin = (int) (15 * uiHeightMultiple);
            rl1.setLayoutParams(l1params);
        }
        RadioButton rb_hudong = (RadioButton) findViewById(R.id.rb_hudong);
        RadioButton rb_pangguan = (RadioButton) findViewById(R.id.rb_pangguan);
        LiveDialogBottomShareView ldbsv = (LiveDialogBottomShareView) findViewById(R.id.ldbsv);
        ldbsv.setRoomid(liveData.getRoom_id());
        ldbsv.setmShareType("105");
        tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * uiHeightMultiple);
        tv_price.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));
        tv_price_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        tv_price_p.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * uiHeightMultiple);
        tv_count.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));
        tv_count_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * uiHeightMultiple);
        tv_count_p.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));


        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_pay_p.getLayoutParams();
        // The caption gets the same SDK 19 and Meizu status-bar adjustment that setDialog applies
        // to the pay button in landscape.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (19 <= Build.VERSION.SDK_INT && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                params.topMargin = (int) (42 * uiHeightMultiple);
            } else {
                params.topMargin = (int) (42 * uiHeightMultiple - Util.getStatusBarHeight(getContext()));
            }
        } else {
            params.topMargin = (int) (14 * uiHeightMultiple);
        }
        tv_pay_p.setLayoutParams(params);
        tv_pay_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * uiHeightMultiple);
        tv_pay_p.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams ldbsvParams = (RelativeLayout.LayoutParams) ldbsv.getLayoutParams();
            ldbsvParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ldbsvParams.bottomMargin = (int) (15 * uiHeightMultiple);
            ldbsvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ldbsv.setLayoutParams(ldbsvParams);
        }
        // Each radio button is 70 by 30 units. The corner radius of 15 units is half that height,
        // so each background is a pill shape.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rb_pangguan.getLayoutParams();
        layoutParams.topMargin = (int) (11 * uiHeightMultiple);
        layoutParams.width = (int) (70 * uiHeightMultiple);
        layoutParams.height = (int) (30 * uiHeightMultiple);
        rb_pangguan.setLayoutParams(layoutParams);
        rb_pangguan.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * uiHeightMultiple);
        int strokeWidth = (int) (1 * uiHeightMultiple);
        int strokeSelected = Color.parseColor("#FFFFFF");
        int strokeUnSelected = Color.parseColor("#66FFFFFF");
        int soliSelected = Color.parseColor("#33000000");
        GradientDrawable gdSeleted = new GradientDrawable();
        gdSeleted.setColor(soliSelected);
        gdSeleted.setCornerRadius((int) (uiHeightMultiple * 15));
        gdSeleted.setStroke(strokeWidth, strokeSelected);
        GradientDrawable gdUnSeleted = new GradientDrawable();
        gdUnSeleted.setColor(soliSelected);
        gdUnSeleted.setCornerRadius((int) (uiHeightMultiple * 15));
        gdUnSeleted.setStroke(strokeWidth, strokeUnSelected);
        StateListDrawable bg = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the empty catch-all set has
        // to be added after the checked state, or the checked look would never appear. Checked
        // buttons get a solid white stroke; unchecked ones get a translucent white stroke.
        bg.addState(new int[]{android.R.attr.state_checked}, gdSeleted);
        bg.addState(new int[]{}, gdUnSeleted);
        rb_pangguan.setBackgroundDrawable(bg);
        rb_pangguan.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));

        layoutParams = (LinearLayout.LayoutParams) rb_hudong.getLayoutParams();
        layoutParams.topMargin = (int) (11 * uiHeightMultiple);
        // The 64-unit gap sits between the onlooker and interactive buttons; initView resets it to
        // 0 when the onlooker button is hidden.
        layoutParams.leftMargin = (int) (64 * uiHeightMultiple);
        layoutParams.width = (int) (70 * uiHeightMultiple);
        layoutParams.height = (int) (30 * uiHeightMultiple);
        rb_hudong.setLayoutParams(layoutParams);
        rb_hudong.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * uiHeightMultiple);
        strokeWidth = (int) (1 * uiHeightMultiple);
        strokeSelected = Color.parseColor("#FFFFFF");
        strokeUnSelected = Color.parseColor("#66FFFFFF");
        soliSelected = Color.parseColor("#33000000");
        gdSeleted = new GradientDrawable();
        gdSeleted.setColor(soliSelected);
        gdSeleted.setCornerRadius((int) (uiHeightMultiple * 15));
        gdSeleted.setStroke(strokeWidth, strokeSelected);
        gdUnSeleted = new GradientDrawable();
        gdUnSeleted.setColor(soliSelected);
        gdUnSeleted.setCornerRadius((int) (uiHeightMultiple * 15));
        gdUnSeleted.setStroke(strokeWidth, strokeUnSelected);
        bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_checked}, gdSeleted);
        bg.addState(new int[]{}, gdUnSeleted);
        rb_hudong.setBackgroundDrawable(bg);
        rb_hudong.setShadowLayer(1 * uiHeightMultiple, 0, 1 * uiHeightMultiple, Color.parseColor("#80000000"));

        // The pay button sits 35 units below the caption and the back button 16 units below the
        // pay button; both then get the shared live-dialog style.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) payButton.getLayoutParams();
        layoutParams1.topMargin = (int) (35 * uiHeightMultiple);
        payButton.setLayoutParams(layoutParams1);
        Util.setLiveDialogStyle(payButton);

        layoutParams1 = (LinearLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams1.topMargin = (int) (16 * uiHeightMultiple);
        backButton.setLayoutParams(layoutParams1);
        Util.setLiveDialogStyle(backButton);
    }

    /**
     * Lets the caller attach behaviour to the back button.
     */
    public View getButtonBack() {
        return mButtonBack;
    }

    public LivePayListener getLivePayListener() {
        return livePayListener;
    }

    public boolean is_look_at_end() {
        return is_look_at_end;
    }

    /**
     * Runs after any placeOrder error, but acts only on code 7501. If the live is interactive-only
     * (is_observe "0"), there is nothing to fall back to, so the listener gets payFail. Otherwise
     * the dialog drops to onlooker-only, the same steps as setPangguanView.
     */
    public void noHudongFinish(int errCode) {
        //没有购买互动的权限
        if (errCode == 7501) {
            if("0".equals(liveData.getIs_observe())){
                if (livePayListener != null) {
                    livePayListener.payFail(errCode);
                }
            }else{
                // Setting hasInteract to "0" in liveData keeps the narrowed state in the data
                // object as well as in the views.
                liveData.setHasinteract("0");
                RadioButton rb_pangguan = (RadioButton) findViewById(R.id.rb_pangguan);
                rb_pangguan.setChecked(true);
                findViewById(R.id.rb_hudong).setVisibility(View.GONE);
                rb_pangguan.setVisibility(View.VISIBLE);
                final TextView tvPrice = (TextView) findViewById(R.id.tv_price);
                tvPrice.setText(liveData.getPrice_online());
                setButtonText(false);
            }
        }
    }

    /**
     * Sends an order to "get/save/live/online". The type argument maps true to "1" and false to
     * "3", the same codes the confirm page gets. isShowProgress also controls whether onSuccess
     * does anything, so a call with false ignores the server's reply.
     */
    public void placeOrder(final boolean isShowProgress, final double price, boolean type) {
        if (isShowProgress) {
            activity.showProgressDialog(false, false);
        }
        TproposeMobileVO vo = new TproposeMobileVO();
        vo.setTeacher_id(CurLiveInfo.getHostID() + "");
        // GlobalCache must hold an account, because getUserId is called on it directly.
        vo.setStudent_id(GlobalCache.getInstance().getAccount().getUserId() + "");
        vo.setConsult_id(liveData.getO_id());
        // The area is added only when both a current location and its city code exist; otherwise
        // the request goes without it.
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        vo.setType(type ? "1" : "3");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(activity, "get/save/live/online", request, new BaseRequestCallback() {
            @Override
            public void onFinshed(int code, Object result) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                activity.dismissProgressDialog();
                noHudongFinish(errorCode);
            }

            @Override
            public void onSuccess(int responseCode, Object obj) {
                // A null reply skips the listener and only dismisses the progress dialog.
                if (isShowProgress) {
                    if (obj != null) {
                        TproposeMobileVO responseVo = (TproposeMobileVO) obj;
                        // A positive price hands the returned order id to PayUtil.pay and returns
                        // early, leaving the progress dialog open. A price of zero or less tells
                        // the listener with interaction type "0".
                        if (price > 0) {
                            //抢名额以后，继续调用支付接口
                            PayUtil.pay(activity, responseVo.getOrder_id(), 2);
                            return;
                        } else {
                            if (livePayListener != null) {
                                PayOrderResponseVO responseVo2 = new PayOrderResponseVO();
                                responseVo2.setInteraction_type("0");
                                livePayListener.paySuccess(responseVo2);
                            }
                        }
                    }
                    activity.dismissProgressDialog();
                }
            }
        });
    }

    public void setIs_look_at_end(boolean isLookAtEnd) {
        this.is_look_at_end = isLookAtEnd;
    }

    public void setLivePayListener(LivePayListener payListener) {
        this.livePayListener = payListener;
    }

    /**
     * Narrows the dialog to onlooker-only from outside, with the same steps noHudongFinish takes
     * for code 7501. setButtonText(false) then recomputes the label and isQiangdan from the online
     * price.
     */
    public void setPangguanView() {
        liveData.setHasinteract("0");
        RadioButton rb_pangguan = (RadioButton) findViewById(R.id.rb_pangguan);
        rb_pangguan.setChecked(true);
        findViewById(R.id.rb_hudong).setVisibility(View.GONE);
        rb_pangguan.setVisibility(View.VISIBLE);
        final TextView tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPrice.setText(liveData.getPrice_online());
        setButtonText(false);
    }

    /**
     * payFail is called from noHudongFinish with the error code. paySuccess gets a
     * PayOrderResponseVO with interaction type "1" from the free onlooker path, or "0" from a
     * successful free order placed with progress shown.
     */
    public interface LivePayListener {
        void payFail(int errCode);

        void paySuccess(PayOrderResponseVO responseVo);
    }
}
