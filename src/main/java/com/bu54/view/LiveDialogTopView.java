/*
 * Builds the header block of a live-session dialog from the dialog_live_top layout. The code finds
 * the head image and five text views, scales their margins, text sizes and shadows by the shared
 * UI height multiple, and adds the root as this view's only child. Setters store each non-null
 * value and show it, and setHeadUrl loads the head image asynchronously, applying only the result
 * for the latest URL. setTitleVisiable hides or shows the big title.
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

public class LiveDialogTopView extends LinearLayout {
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
     * Read from GlobalCache in initView and used as the pixel scale for every design value. It
     * remains 0 if initView returns early.
     */
    private float uiHeightMultiple;

    public LiveDialogTopView(Context context) {
        super(context);
        initView();
    }

    public LiveDialogTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        activity = Util.scanForActivity(getContext());
        // If no Activity can be found from the context, inflation is skipped and every view field
        // stays null.
        if (activity == null) {
            return;
        }
        uiHeightMultiple = GlobalCache.getInstance().getUiHeightMultiple();
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its root's XML layout attributes are dropped
        // and addView applies default parameters.
        rootView = inflater
                .inflate(R.layout.dialog_live_top, null);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        schoolText = (TextView) rootView.findViewById(R.id.tv_school);
        tagText = (TextView) rootView.findViewById(R.id.tv_tag);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        headImage = (ImageView) rootView.findViewById(R.id.iv_head);
        bigTitleText = (TextView) rootView.findViewById(R.id.tv_big_title);
        applyStyles();
        addView(rootView);
    }

    private void applyStyles() {
        // The cast assumes each styled child's direct parent in the layout is a LinearLayout;
        // otherwise a ClassCastException is thrown.
        LayoutParams param = (LayoutParams) bigTitleText
                .getLayoutParams();
        // Add the status bar height on newer SDKs, except on Meizu devices
        float statusBarHeight = (19 < Build.VERSION.SDK_INT && !Build.BRAND.equalsIgnoreCase("Meizu"))
                ? Util.getStatusBarHeight(getContext()) : 0;
        // Example: with a factor of 2 and a 50 px status bar on SDK 21, the margin is 84 + 50 =
        // 134 px. On SDK 19 itself the strict comparison adds nothing, giving 84 px.
        param.topMargin = (int) (42 * uiHeightMultiple + statusBarHeight);
        bigTitleText.setLayoutParams(param);
        // Padding is left as the layout defines it; only the margin, text size and shadow are set
        // for each text view.
        bigTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24
                * uiHeightMultiple);
        bigTitleText.setShadowLayer(1 * uiHeightMultiple, 0, 1
                * uiHeightMultiple, Color.parseColor("#80000000"));

        param = (LayoutParams) nameText
                .getLayoutParams();
        param.topMargin = (int) (11* uiHeightMultiple);
        nameText.setLayoutParams(param);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18
                * uiHeightMultiple);
        nameText.setShadowLayer(1 * uiHeightMultiple, 0, 1
                * uiHeightMultiple, Color.parseColor("#80000000"));

        param = (LayoutParams) schoolText
                .getLayoutParams();
        param.topMargin = (int) (4 * uiHeightMultiple);
        schoolText.setLayoutParams(param);
        schoolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12
                * uiHeightMultiple);
        schoolText.setShadowLayer(1 * uiHeightMultiple, 0, 1
                * uiHeightMultiple, Color.parseColor("#80000000"));

        param = (LayoutParams) tagText
                .getLayoutParams();
        param.topMargin = (int) (4 * uiHeightMultiple);
        tagText.setLayoutParams(param);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12
                * uiHeightMultiple);
        tagText.setShadowLayer(1 * uiHeightMultiple, 0, 1
                * uiHeightMultiple, Color.parseColor("#80000000"));

        param = (LayoutParams) titleText
                .getLayoutParams();
        param.topMargin = (int) (4 * uiHeightMultiple);
        titleText.setLayoutParams(param);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14
                * uiHeightMultiple);
        titleText.setShadowLayer(1 * uiHeightMultiple, 0, 1
                * uiHeightMultiple, Color.parseColor("#80000000"));

        param = (LayoutParams) headImage.getLayoutParams();
        // The head image is a square of 68 scaled units with a 22-unit top margin, e.g. 136 px
        // square at a factor of 2.
        param.height = (int) (68 * uiHeightMultiple);
        param.width = (int) (68 * uiHeightMultiple);
        param.topMargin = (int) (22 * uiHeightMultiple);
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
     * Overrides View.getTag() with the string field, so a value set through View.setTag(Object) is
     * not returned. setTag(String) below is only an overload.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null value is ignored and the old text stays; an empty string clears the text. The same
     * rule holds for the other text setters.
     */
    public void setBigTitle(String msg) {
        if (msg == null) {
            return;
        }
        bigTitle = msg;
        bigTitleText.setText(bigTitle);
    }

    /**
     * Each null argument is skipped on its own. The image load starts last, after every text view
     * has been updated.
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
     * A null or empty URL keeps the current image. The field is set before the request so the
     * callback can detect whether a newer URL has replaced it.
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
                        // Both the stale-URL check and setImageBitmap run inside the try, so any
                        // exception is swallowed and the old image stays; onFail also leaves it
                        // unchanged.
                        try {
                            if (requestedUrl.equals(LiveDialogTopView.this.headUrl)) {
                                headImage.setImageBitmap(bitmap);
                            }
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

    /**
     * INVISIBLE rather than GONE keeps the big title's space, so the views laid out after it do
     * not move when it is hidden.
     */
    public void setTitleVisiable(boolean bShow) {
        if (bShow) {
            bigTitleText.setVisibility(View.VISIBLE);
        } else {
            bigTitleText.setVisibility(View.INVISIBLE);
        }
    }
}
