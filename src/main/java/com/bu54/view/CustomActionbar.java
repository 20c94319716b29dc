/*
 * Builds a custom action bar from one inflated layout and installs it on a support ActionBar. It
 * has a left area, a right area, a second right area and a centred title. The caller must call
 * init first. It finds every child view, sets each area's starting visibility from a bit flag, and
 * replaces the ActionBar's own home, logo and title display with this view. The setters later fill
 * in text or images and switch the matching area on again. The getters expose the areas so callers
 * can attach listeners or change them further.
 */
package com.bu54.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.cache.SystemUtils;

public class CustomActionbar {
    /**
     * The flags are separate bits, so they combine with OR. For example, FLAG_LEFTBTN | FLAG_TITLE
     * = 5 shows only the left area and the title.
     */
    public static final int FLAG_LEFTBTN = 1;
    public static final int FLAG_RIGHTBTN = 2;
    public static final int FLAG_TITLE = 4;
    public static final int FLAG_RIGHTSECBTN = 8;   // “×”

    Context mctx;


    ViewGroup mviewgroup;
    LinearLayout mleftlay;
    RelativeLayout mrightlay;
    LinearLayout mRightseclay;    // “×”
    LinearLayout mTitleLay;

    public ImageView mImgLeft;             //左边的图标
    ImageView mImgRight;                  //右边的加号图标


    ImageView mImgRightSce;             // 右边第一个图标
    TextView mTvLeft;                //左边的文字
    TextView mTvRightSec;            //右边第一个
    TextView mtitletv;               //中间标题
    private TextView mTvRight;       //右边发布的字样
    private TextView tvNewCount;     // 最新消息数

    public CustomActionbar() {
    }

    /**
     * Call this before any setter. Until then every view field is null, and the null-guarded
     * setters silently do nothing.
     */
    public void init(Context ctx, ActionBar ab, int flag) {
        mctx = ctx;

        // The layout is inflated with no parent, so no parent layout params apply here. Its size
        // comes only from the ActionBar.LayoutParams passed at the end of this method.
        mviewgroup = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.actionbar_standard, null);
        mleftlay = (LinearLayout) mviewgroup.findViewById(R.id.ab_standard_leftlay);
        mrightlay = (RelativeLayout) mviewgroup.findViewById(R.id.ab_standard_rightlay);
        mTitleLay = (LinearLayout) mviewgroup.findViewById(R.id.ab_standard_title_lay);
        mtitletv = (TextView) mviewgroup.findViewById(R.id.ab_standard_title_tv);

        mRightseclay = (LinearLayout) mviewgroup.findViewById(R.id.ab_standard_right_seclay);     // “×”
        // The unread-count view is only stored and handed out through its getter. Nothing in this
        // class sets its text or visibility.
        setTvNewCount((TextView) mviewgroup.findViewById(R.id.tv_new_count));   //未读

        mImgLeft = (ImageView) mviewgroup.findViewById(R.id.ab_standard_left_image);
        mTvLeft = (TextView) mviewgroup.findViewById(R.id.ab_standard_left_tv);

        mImgRight = (ImageView) mviewgroup.findViewById(R.id.ab_standard_right_image);
        setmTvRight((TextView) mviewgroup.findViewById(R.id.ab_standard_right_tv));

        mImgRightSce = (ImageView) mviewgroup.findViewById(R.id.ab_standard_rightsec_image);
        mTvRightSec = (TextView) mviewgroup.findViewById(R.id.ab_standard_rightsec_tv);


        // Each area shows only if its bit is set in flag. For example, with flag 5, the test (5 &
        // 2) gives 0, so the right area is hidden. Hidden areas use INVISIBLE, not GONE, so they
        // still take up their space in the bar.
        mleftlay.setVisibility((flag & FLAG_LEFTBTN) > 0 ? View.VISIBLE : View.INVISIBLE);
        mrightlay.setVisibility((flag & FLAG_RIGHTBTN) > 0 ? View.VISIBLE : View.INVISIBLE);
        mTitleLay.setVisibility((flag & FLAG_TITLE) > 0 ? View.VISIBLE : View.INVISIBLE);
        mRightseclay.setVisibility((flag & FLAG_RIGHTSECBTN) > 0 ? View.VISIBLE : View.INVISIBLE);

        ab.setDisplayHomeAsUpEnabled(false);// 设置向上的箭头
        ab.setHomeButtonEnabled(false);// 是否图标最左边能够点击
        ab.setDisplayUseLogoEnabled(false);

        ab.setDisplayShowHomeEnabled(false);//去掉顶部的logo
        ab.setDisplayShowTitleEnabled(false);//去掉标题TextView的展示
        ab.setDisplayShowCustomEnabled(true);//设置启用自定义视图
        // ctx is cast to Activity here, so init needs an Activity context. The custom view spans
        // the full screen width and fills the bar's height.
        ab.setCustomView(mviewgroup, new ActionBar.LayoutParams(SystemUtils.getScreenWidth((Activity) ctx), ViewGroup.LayoutParams.MATCH_PARENT));


    }

    public ViewGroup getviewgroup() {
        return mviewgroup;
    }

    public LinearLayout getleftlay() {
        return mleftlay;
    }

    public RelativeLayout getrightlay() {
        return mrightlay;
    }

    public LinearLayout gettitlelay() {
        return mTitleLay;
    }

    public LinearLayout getrightseclay() {
        return mRightseclay;
    }

    /**
     * Like the other right and title setters, this also makes the area visible. That overrides the
     * choice made in init, so a bar created without FLAG_TITLE still shows its title after this
     * call.
     */
    public void setTitleText(String strTitle) {
        if ((mtitletv != null) && (mTitleLay != null)) {
            mtitletv.setText(strTitle);
            mTitleLay.setVisibility(View.VISIBLE);
        }
    }

    public void setRightText(String strTitle) {
        if ((getmTvRight() != null) && (mrightlay != null)) {
            getmTvRight().setVisibility(View.VISIBLE);
            getmTvRight().setText(strTitle);
            mrightlay.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTextBackGround(int drawable) {
        if ((getmTvRight() != null) && (mrightlay != null)) {
            getmTvRight().setVisibility(View.VISIBLE);
            getmTvRight().setBackgroundResource(drawable);
            mrightlay.setVisibility(View.VISIBLE);
        }
    }


    public void setRighImg(int res) {
        if ((mImgRight != null) && (mrightlay != null)) {
            mImgRight.setVisibility(View.VISIBLE);
            mImgRight.setImageResource(res);
            mrightlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the image is removed, using GONE. The right area and any right-hand text stay as they
     * are.
     */
    public void hindeRightImg() {
        if ((mImgRight != null) && (mrightlay != null)) {
            mImgRight.setVisibility(View.GONE);
        }
    }

    public void setRightImgClickListener(View.OnClickListener listener) {
        if ((mImgRight != null)) {
            mImgRight.setOnClickListener(listener);
        }
    }

    public void setRightSecText(String strTitle) {
        if ((mTvRightSec != null) && (mRightseclay != null)) {
            mTvRightSec.setVisibility(View.VISIBLE);
            mTvRightSec.setText(strTitle);
            mRightseclay.setVisibility(View.VISIBLE);
        }
    }

    public void setRighSecImg(int res) {
        if ((mImgRightSce != null) && (mRightseclay != null)) {
            mImgRightSce.setVisibility(View.VISIBLE);
            mImgRightSce.setImageResource(res);
            mRightseclay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the right-side setters, the left setters never touch mleftlay. If init ran without
     * FLAG_LEFTBTN, the text is set but stays hidden inside the invisible left area.
     */
    public void setLeftText(String strTitle) {


        if ((mTvLeft != null)) {
            mTvLeft.setVisibility(View.VISIBLE);
            mTvLeft.setText(strTitle);
        }
    }

    public void setLeftImg(int res) {
        if ((mImgLeft != null)) {
            mImgLeft.setVisibility(View.VISIBLE);
            mImgLeft.setImageResource(res);
        }
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp).
     */
    public void setRightTextSize(float textsize) {
        getmTvRight().setTextSize(textsize);
    }

    /**
     * This replaces the right area's layout params with new WRAP_CONTENT params that carry only
     * these margins. Any alignment rules from the inflated layout are dropped.
     */
    public void setRightImageStyle(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(left, top, right, bottom);
        mrightlay.setLayoutParams(lp);
    }

    public TextView getmTvRight() {
        return mTvRight;
    }

    /**
     * init calls this with the view it finds, so the getter returns null until init has run.
     */
    public void setmTvRight(TextView mTvRight) {
        this.mTvRight = mTvRight;
    }

    public TextView getTvNewCount() {
        return tvNewCount;
    }

    public void setTvNewCount(TextView tvNewCount) {
        this.tvNewCount = tvNewCount;
    }

}
