/*
 * Builds a bottom share bar of four platform radio buttons, sized from a global UI scale factor,
 * with its content panel set to half the screen width. Checking a button logs an analytics event,
 * clears the group and posts the room id to the share-info endpoint. On a response, the returned
 * title, text, image and link go to the host activity's share utility, for the platform captured
 * when the button was checked. A tap does nothing until setRoomid supplies an id, the context must
 * resolve to a BaseActivity, and buttons are hidden according to the string Util.isInstallQQAndWX
 * returns.
 */
package com.bu54.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.interfaces.Bu54ShareListener;
import com.bu54.live.model.SHARE_PLATFORM;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.LiveShareVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 底部分享
 */
public class LiveDialogBottomShareHorizontalView extends LinearLayout {
    /**
     * Inflated with no parent, so the root element's own layout_ attributes are dropped; addView
     * then gives it this LinearLayout's default params.
     */
    private View rootView;

    private RadioGroup shareGroup;
    private RadioButton weixinCircleButton;
    private RadioButton weixinButton;
    private RadioButton qqButton;
    private RadioButton weiboButton;
    private TextView pTextView;
    private TextView tvLine1;
    private TextView tvLine2;
    private RelativeLayout contentLayout;

    private Activity activity;
    /**
     * Pixels per design unit, read once from GlobalCache in initView; every size set in
     * applyLayoutParams is a design value times this.
     */
    private float uiHeightMultiple;

    private String p;
    /**
     * Null until setRoomid is called; while it is null or empty, a tap clears the group but sends
     * no request.
     */
    private String roomid;

    public LiveDialogBottomShareHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveDialogBottomShareHorizontalView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Without an Activity behind the context, initView returns here: every view field stays
        // null and nothing is added, so setP must only be used on a view created in an activity
        // context.
        activity = Util.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_live_botom_horizontal_share, null);
        pTextView = (TextView) rootView.findViewById(R.id.tv_p);
        tvLine1 = (TextView) rootView.findViewById(R.id.tv_line1);
        tvLine2 = (TextView) rootView.findViewById(R.id.tv_line2);
        shareGroup = (RadioGroup) rootView.findViewById(R.id.rg);
        weixinCircleButton = (RadioButton) rootView.findViewById(R.id.rb_weixin_circle);
        weixinButton = (RadioButton) rootView.findViewById(R.id.rb_weixin);
        qqButton = (RadioButton) rootView.findViewById(R.id.rb_qq);
        weiboButton = (RadioButton) rootView.findViewById(R.id.rb_weibo);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl);

        // The casts in applyLayoutParams depend on each view's parent type in the inflated layout:
        // contentLayout and shareGroup sit in a LinearLayout, the lines in a RelativeLayout and
        // the buttons in the RadioGroup. Changing that nesting makes them throw
        // ClassCastException.
        applyLayoutParams();
        addView(rootView);

        // Fires when a button gets checked and again with -1 when requestShareInfo calls
        // clearCheck(); that -1 falls to default. While a button stays checked, tapping it again
        // does not fire this listener.
        shareGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button's case logs its own event name before requesting, so the event is
                // counted even when requestShareInfo then returns early for a missing room id.
                switch (checkedId) {
                    case R.id.rb_weixin: {
                        MobclickAgent.onEvent(activity, "zhibojieshu_fenxiang_weixin_click");
                        if (weixinButton.isChecked()) {
                            requestShareInfo();
                        }
                        break;
                    }
                    case R.id.rb_weixin_circle: {
                        MobclickAgent.onEvent(activity, "zhibojieshu_fenxiang_pengyouquan_click");
                        if (weixinCircleButton.isChecked()) {
                            requestShareInfo();
                        }
                        break;
                    }
                    case R.id.rb_qq: {
                        MobclickAgent.onEvent(activity, "zhibojieshu_fenxiang_qq_click");
                        if (qqButton.isChecked()) {
                            requestShareInfo();
                        }
                        break;
                    }
                    case R.id.rb_weibo: {
                        MobclickAgent.onEvent(activity, "zhibojieshu_fenxiang_weibo_click");
                        if (weiboButton.isChecked()) {
                            requestShareInfo();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
        // The hide decision is made once at construction; a button left GONE cannot be tapped, so
        // its platform is not requested through a tap.
        String type = Util.isInstallQQAndWX();
        if (!type.contains("1")) {
            qqButton.setVisibility(View.GONE);
        }
        if (!type.contains("2")) {
            weixinButton.setVisibility(View.GONE);
            weixinCircleButton.setVisibility(View.GONE);
        }
    }

    private Bu54ShareListener shareListener = new Bu54ShareListener() {
        @Override
        public void onShareSuccess() {
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shares to the platform of the button that was checked when the request was sent.
     * PENGYOUQUAN stays the platform if that id matches no button.
     */
    private void shareToPlatform(LiveShareVO shareVO, int checkedId) {
        SHARE_PLATFORM platform =SHARE_PLATFORM.PENGYOUQUAN;
        switch (checkedId) {
            case R.id.rb_weixin: {
                platform = SHARE_PLATFORM.WEIXIN;
                break;
            }
            case R.id.rb_weixin_circle: {
                platform = SHARE_PLATFORM.PENGYOUQUAN;
                break;
            }
            case R.id.rb_qq: {
                platform = SHARE_PLATFORM.QQ;
                break;
            }
            case R.id.rb_weibo: {
                platform = SHARE_PLATFORM.WEIBO;
                break;
            }
            default: {
                break;
            }
        }
        // The share fields come straight from the server response, and the activity is cast to
        // BaseActivity to reach its share utility, so a host activity of any other type throws
        // ClassCastException here.
        if (platform != null) {
            ((BaseActivity)activity).getmShareUtil().sharePlatform(activity, shareVO.getTitle(), shareVO.getContent(), shareVO.getImgUrl(),
                    shareVO.getLinkUrl(), platform, shareListener);
        }
    }

    /**
     * Sizes are design units times uiHeightMultiple, in px. Line heights truncate, but never
     * below 1 px, while widths round. For example, a multiple of 1.5 gives lines 135 px wide and
     * 1 px tall; a multiple of 2.0 gives 180 × 1.
     */
    private void applyLayoutParams() {
        android.widget.LinearLayout.LayoutParams layoutParams1 = (android.widget.LinearLayout.LayoutParams)contentLayout.getLayoutParams();
        // Half the screen width in px, not scaled by uiHeightMultiple: a 1080-px-wide screen gives
        // a 540-px panel.
        layoutParams1.width = Util.getScreenWidth(activity)/2;
        contentLayout.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) tvLine1.getLayoutParams();
        layoutParams0.width = Math.round(90 * uiHeightMultiple);
        layoutParams0.height = Math.max(1, (int) (uiHeightMultiple * 0.5));
        tvLine1.setLayoutParams(layoutParams0);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) tvLine2.getLayoutParams();
        layoutParams3.width = Math.round(90 * uiHeightMultiple);
        layoutParams3.height = Math.max(1, (int) (uiHeightMultiple * 0.5));
        tvLine2.setLayoutParams(layoutParams3);

        // Text is 12 design units in raw px, so a multiple of 2.0 gives 24 px; the shadow's blur
        // radius and downward offset are each 1 unit, 2 px at that multiple.
        pTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiHeightMultiple * 12);
        pTextView.setShadowLayer(uiHeightMultiple * 1, 0, uiHeightMultiple * 1, Color.parseColor("#80000000"));

        android.widget.LinearLayout.LayoutParams layoutParams4 = (android.widget.LinearLayout.LayoutParams) shareGroup.getLayoutParams();
        // Margins truncate: at a multiple of 1.5 the group gets 30 px above and 55 px below (37 ×
        // 1.5 = 55.5).
        layoutParams4.topMargin = (int) (20 * uiHeightMultiple);
        layoutParams4.bottomMargin = (int) (37* uiHeightMultiple);
        shareGroup.setLayoutParams(layoutParams4);

        RadioGroup.LayoutParams layoutParams5 = (RadioGroup.LayoutParams) weiboButton.getLayoutParams();
        RadioGroup.LayoutParams layoutParams6 = (RadioGroup.LayoutParams) weixinButton.getLayoutParams();
        RadioGroup.LayoutParams layoutParams7 = (RadioGroup.LayoutParams) qqButton.getLayoutParams();
        RadioGroup.LayoutParams layoutParams8 = (RadioGroup.LayoutParams) weixinCircleButton.getLayoutParams();
        // Each button becomes a 42-unit square, truncated, so 63 px at a multiple of 1.5. The gaps
        // are 22 units (33 px): a left margin on the circle button and right margins on the other
        // three.
        layoutParams6.height = (int) (42 * uiHeightMultiple);
        layoutParams7.height = (int) (42 * uiHeightMultiple);
        layoutParams5.height = (int)(42 * uiHeightMultiple);
        layoutParams8.height = (int)(42 * uiHeightMultiple);
        layoutParams6.width = (int) (42 * uiHeightMultiple);
        layoutParams7.width = (int) (42 * uiHeightMultiple);
        layoutParams5.width = (int)(42 * uiHeightMultiple);
        layoutParams8.width = (int)(42 * uiHeightMultiple);
        layoutParams8.leftMargin = (int) (22 * uiHeightMultiple);
        layoutParams6.rightMargin = (int) (22 * uiHeightMultiple);
        layoutParams7.rightMargin = (int) (22 * uiHeightMultiple);
        layoutParams5.rightMargin = (int) (22 * uiHeightMultiple);

        qqButton.setLayoutParams(layoutParams7);
        weiboButton.setLayoutParams(layoutParams5);
        weixinButton.setLayoutParams(layoutParams6);
        weixinCircleButton.setLayoutParams(layoutParams8);
    }

    /**
     * Does nothing until setRoomid supplies a non-empty id. The tapped button is cleared at once,
     * so it can be tapped again.
     */
    private void requestShareInfo() {
        // The id must be read before clearCheck, which sets the group's checked id to -1. The
        // final copy carries it into the async callback, so tapping QQ still shares to QQ after
        // the group is cleared.
        final int checkedId = shareGroup.getCheckedRadioButtonId();
        shareGroup.clearCheck();
        if (TextUtils.isEmpty(roomid)) {
            return;
        }

        // The body is the room id with type "105" and status "1", posted to
        // api/live/get/share/infos. Each tap sends its own request and none is cancelled, so each
        // response shares to the platform captured for its own request.
        ZJsonRequest request = ZJsonRequest.getDefault();
        LiveOnlineVO vo = new LiveOnlineVO();
        vo.setRoom_id(roomid);
        vo.setType("105");
        vo.setStatus("1");
        request.setData(vo);
        HttpUtils_2.httpPost(getContext(), "api/live/get/share/infos", request, new BaseRequestCallback() {

            @Override
            public void onSuccess(int i, Object o) {
                // On a null response nothing is shared.
                if (o != null) {
                    // The callback's object is cast to LiveShareVO, so this endpoint's response
                    // must arrive as that type; any other type throws ClassCastException.
                    LiveShareVO shareVO = (LiveShareVO) o;
                    shareToPlatform(shareVO, checkedId);
                }
            }
        });
    }

    public String getP() {
        return p;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setP(String p) {
        this.p = p;
        pTextView.setText(p);
    }

    /**
     * Only stores the id; nothing is fetched until the next button check.
     */
    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

}
