/*
 * Builds a header block for a live-session dialog from the dialog_live_horizontal_top layout. The
 * code finds the head image and five text views, then applyStyles scales their margins, text sizes
 * and shadows by the shared UI height multiple, and the inflated root is added as this view's only
 * child. Callers then fill the block through setData or the single setters, each of which stores
 * its value in a field and pushes it to its view. The head image is fetched asynchronously by
 * ImageLoader, and a result is shown only if it still matches the latest URL set.
 */
package com.bu54.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;

public class LiveDialogTopHorizontalView extends LinearLayout {
    private Activity activity;
    private View rootView;
    private ImageView headImage;
    private TextView titleText;
    private TextView nameText;
    private TextView schoolText;
    private TextView tagText;
    private TextView bigTitleText;

    private String title;
    private String name;
    private String school;
    private String tag;
    private String headUrl;
    private String bigTitle;
    /**
     * Scale factor read once from GlobalCache in initView. Every pixel size in applyStyles is a
     * design value times this factor, e.g. 24 with a factor of 1.5 gives 36 px text. It stays 0
     * when no Activity is found, because initView returns before reading it.
     */
    private float uiHeightMultiple;

    public LiveDialogTopHorizontalView(Context context) {
        super(context);
        initView();
    }

    public LiveDialogTopHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        activity = Util.scanForActivity(getContext());
        // Without an Activity in the context chain nothing is inflated, every view field stays
        // null and the view stays empty.
        if (activity == null) {
            return;
        }
        uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the layout root's own XML layout attributes are not
        // applied; addView below attaches the root with default parameters.
        rootView = inflater.inflate(
                R.layout.dialog_live_horizontal_top, null);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        schoolText = (TextView) rootView.findViewById(R.id.tv_school);
        tagText = (TextView) rootView.findViewById(R.id.tv_tag);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        headImage = (ImageView) rootView.findViewById(R.id.iv_head);
        bigTitleText = (TextView) rootView.findViewById(R.id.tv_big_title);
        // applyStyles reads each child's existing LayoutParams, so it must run after the lookups
        // above.
        applyStyles();
        addView(rootView);
    }

    private void applyStyles() {
        // Each cast assumes the child sits directly inside a LinearLayout in the inflated layout;
        // any other parent type would throw ClassCastException here.
        LayoutParams param = (LayoutParams) bigTitleText
                .getLayoutParams();
        // Subtract the status bar height on older SDKs and on Meizu devices
        float statusBarHeight = (19 <= Build.VERSION.SDK_INT && !Build.BRAND.equalsIgnoreCase("Meizu"))
                ? 0 : Util.getStatusBarHeight(getContext());
        // Example: with a factor of 1.5 and a 36 px status bar term, the margin is (int)(90 - 36)
        // = 54 px; when the term is 0, the margin is just 90 px.
        param.topMargin = (int) (60 * uiHeightMultiple - statusBarHeight);
        bigTitleText.setLayoutParams(param);
        // Every text view gets the same drop shadow in semi-transparent black, with a radius and a
        // downward offset of one scaled unit each.
        bigTitleText.setShadowLayer(1 * uiHeightMultiple, 0, 1
                * uiHeightMultiple, Color.parseColor("#80000000"));
        // Padding is zeroed, so only the scaled margins add space around each line of text.
        bigTitleText.setPadding(0, 0, 0, 0);
        bigTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24
                * uiHeightMultiple);

        param = (LayoutParams) nameText
                .getLayoutParams();
        param.topMargin = (int) (14 * uiHeightMultiple);
        nameText.setLayoutParams(param);
        nameText.setShadowLayer(1 * uiHeightMultiple, 0, 1
                * uiHeightMultiple, Color.parseColor("#80000000"));
        nameText.setPadding(0, 0, 0, 0);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18
                * uiHeightMultiple);

        param = (LayoutParams) schoolText
                .getLayoutParams();
        param.topMargin = (int) (4 * uiHeightMultiple);
        schoolText.setLayoutParams(param);
        schoolText.setShadowLayer(1 * uiHeightMultiple, 0, 1
                * uiHeightMultiple, Color.parseColor("#80000000"));
        schoolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12
                * uiHeightMultiple);
        schoolText.setPadding(0, 0, 0, 0);

        param = (LayoutParams) tagText
                .getLayoutParams();
        param.topMargin = (int) (4 * uiHeightMultiple);
        tagText.setPadding(0, 0, 0, 0);
        tagText.setShadowLayer(1 * uiHeightMultiple, 0, 1
                * uiHeightMultiple, Color.parseColor("#80000000"));
        tagText.setLayoutParams(param);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12
                * uiHeightMultiple);

        param = (LayoutParams) titleText
                .getLayoutParams();
        param.topMargin = (int) (4 * uiHeightMultiple);
        titleText.setLayoutParams(param);
        titleText.setShadowLayer(1 * uiHeightMultiple, 0, 1
                * uiHeightMultiple, Color.parseColor("#80000000"));
        titleText.setPadding(0, 0, 0, 0);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14
                * uiHeightMultiple);


        // The head image is a square of 68 scaled units with a 20-unit top margin, e.g. 102 px
        // square at a factor of 1.5.
        param = (LayoutParams) headImage.getLayoutParams();
        param.height = (int) (68 * uiHeightMultiple);
        param.width = (int) (68 * uiHeightMultiple);
        param.topMargin = (int) (20 * uiHeightMultiple);
        headImage.setLayoutParams(param);
    }

    public String getBigTitle() {
        return bigTitle;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public String getSchool() {
        return school;
    }

    /**
     * Returns the string field, covariantly overriding View.getTag(), so anything stored with
     * View.setTag(Object) is no longer returned here. setTag(String) below is an overload, so only
     * a call with a String-typed argument reaches it.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null value leaves both the field and the text untouched; an empty string is accepted and
     * clears the text. The other text setters follow the same rule.
     */
    public void setBigTitle(String msg) {
        if (msg == null) {
            return;
        }
        bigTitle = msg;
        bigTitleText.setText(bigTitle);
    }


    /**
     * Null arguments are skipped one by one, so a partial update keeps the earlier values. The
     * image request is issued last, after all text is set, even though headUrl is the fifth
     * parameter.
     */
    public void setData(String name, String school, String tag, String title, String headUrl, String bigTitle) {
        setName(name);
        setSchool(school);
        setTag(tag);
        setTitle(title);
        setBigTitle(bigTitle);
        setHeadUrl(headUrl);
    }
    /**
     * A null or empty URL is ignored and the current image stays. Otherwise the field is updated
     * before the download starts, so the callback can compare against it.
     */
    public void setHeadUrl(String headUrl) {
        if (TextUtils.isEmpty(headUrl)) {
            return;
        }
        this.headUrl = headUrl;
        final String requestedUrl = headUrl;
        ImageLoader.getInstance(getContext()).downLoadBitmap(headUrl,
                new ImageLoader.ImageLoadCallBack() {
                    @Override
                    public void onFail(String imageUrl) {
                    }

                    @Override
                    public void onComplete(Bitmap bitmap, String imageUrl) {
                        // Drops late results for an outdated URL. If A and then B are set and A
                        // finishes last, A's bitmap is discarded because the field now holds B.
                        if (!requestedUrl.equals(LiveDialogTopHorizontalView.this.headUrl)) {
                            return;
                        }
                        // Any exception from setting the bitmap is swallowed. A failed download
                        // calls the empty onFail, which also leaves the previous image in place.
                        try {
                            headImage.setImageBitmap(bitmap);
                        } catch (Exception e) {
                        }
                    }
                }, true);
    }

    public void setName(String msg) {
        if (msg == null) {
            return;
        }
        name = msg;
        nameText.setText(name);
    }

    public void setSchool(String msg) {
        if (msg == null) {
            return;
        }
        school = msg;
        schoolText.setText(school);
    }

    public void setTag(String msg) {
        if (msg == null) {
            return;
        }
        tag = msg;
        tagText.setText(tag);
    }

    public void setTitle(String msg) {
        if (msg == null) {
            return;
        }
        title = msg;
        titleText.setText(title);
    }
}
