package com.bu54.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.util.GlobalCache;

/**
 * Must contain children with ids expandable_text and expand_collapse. Stays GONE until it gets
 * non-empty text. When the text runs past maxCollapsedLines, it is clipped and the toggle button
 * appears.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ExpandableTextView";

    protected TextView mTv;
    protected TextView mButton; // Button to expand/collapse
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    private boolean animating; // Whether an animation is currently running
    private boolean needsMeasure; // Indicates that onMeasure() should recalculate heights
    private int expandedHeight; // Height of the collapsed view
    private int fullTextHeight; // Height of the expanded text
    private int maxCollapsedLines;  // If not specified as an attribute, max lines displayed in collapsed mode defaults to 8
    private int headerOffset;
    private int animDuration;  // Duration of the animation
    private float animAlpha; // Starting alpha when animation occurs
    private boolean expanded = true; // true while the text is collapsed
    private String expandText = "查看更多"; // Button text while collapsed
    private String collapseText = "收起"; // Button text while expanded
    private OnExpandStateChangeListener expandListener;
    private SparseBooleanArray expandStates; // SparseBooleanArray for RecyclerView state
    private int position; // Position of the TextView
    private boolean firstCollapse = true;  //第一次放下的时候，要设置expandedheight的高度

    /**
     * Listener for callbacks.
     */
    public interface OnExpandStateChangeListener {

        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */

        void onExpandStateChanged(TextView textView, boolean isExpanded);

    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private static int getTextHeight(@NonNull TextView textView) {
        // The TextView must already have a Layout, since getLayout() is null before the first
        // layout. Example: three 20px lines plus 5px top and bottom padding gives 60 + 10 = 70.
        return textView.getLayout().getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() + textView
                .getCompoundPaddingBottom();
    }

    // Initializes all views
    private void initViews() {
        // Runs from onFinishInflate, because the children only exist once inflation is done.
        mTv = (TextView) findViewById(R.id.expandable_text);
        mButton = (TextView) findViewById(R.id.expand_collapse);
        mButton.setText(expanded ? expandText : collapseText);
        expandDrawable = getResources().getDrawable(R.drawable.ic_expand_more_black_12dp);
        collapseDrawable = getResources().getDrawable(R.drawable.ic_expand_less_black_12dp);
        mButton.setOnClickListener(this);
        //图片大小
        collapseDrawable
                .setBounds(0, 0, (int) (GlobalCache.getInstance().getUiHeightMultiple() * 7), (int) (GlobalCache.getInstance().getUiHeightMultiple() * 4));
        // Bounds are 7x4 ui units, e.g. 14x8 px at a multiple of 2. onClick later uses intrinsic
        // bounds instead.
        expandDrawable.setBounds(0, 0, (int) (GlobalCache.getInstance().getUiHeightMultiple() * 7),
                (int) (GlobalCache.getInstance().getUiHeightMultiple() * 4));
        mButton.setCompoundDrawables(null, null, expanded ? expandDrawable : collapseDrawable, null);//放在内容右侧
        //图片到内容的距离
        mButton.setCompoundDrawablePadding((int) (GlobalCache.getInstance().getUiHeightMultiple() * 6));
        // Size is given in px scaled by the ui multiple, e.g. 12 * 1.5 = 18px.
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GlobalCache.getInstance().getUiHeightMultiple() * 12));
        mButton.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams buttonLayout = (LinearLayout.LayoutParams) mButton.getLayoutParams();
        buttonLayout.topMargin = (int) (GlobalCache.getInstance().getUiHeightMultiple() * 10);
        mButton.setLayoutParams(buttonLayout);
        LinearLayout.LayoutParams layoutTv = (LinearLayout.LayoutParams) mTv.getLayoutParams();
        layoutTv.topMargin = (int) (GlobalCache.getInstance().getUiHeightMultiple() * 10);
        layoutTv.leftMargin = (int) (GlobalCache.getInstance().getUiHeightMultiple() * 10);
        layoutTv.rightMargin = (int) (GlobalCache.getInstance().getUiHeightMultiple() * 10);
        mTv.setLayoutParams(layoutTv);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GlobalCache.getInstance().getUiHeightMultiple() * 14));
        mTv.setTextColor(Color.parseColor("#666666"));
    }

    // Initializes member  variables  from xml attributes
    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Attributes are read by styleable index: max lines default 8, duration 300ms, start alpha
        // 0.7.
        maxCollapsedLines = attributes.getInt(0, 8);
        animDuration = attributes.getInt(1, 300);
        animAlpha = attributes.getFloat(2, 0.7f);
        expandText = expandText == null ? "加载更多" : expandText;
        collapseText = collapseText == null ? "收起" : collapseText;
        attributes.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // Starts GONE, and onMeasure skips the line count while GONE, so nothing shows before
        // setText.
        setVisibility(GONE);
    }

    // Sets the alpha for the expanded text
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View v, float alpha) {
        if (isAlphaSupported())
            v.setAlpha(alpha);
        else {
            // Below Honeycomb, a zero-length animation that fills after holds the alpha in place
            // of setAlpha.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            v.startAnimation(alphaAnimation);
        }
    }

    // Is the alpha property supported?
    private static boolean isAlphaSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    // Get the text being displayed in the  TextView
    @Nullable
    public CharSequence getText() {
        if (mTv == null) {
            return "";
        }
        return mTv.getText();
    }

    @Override
    public void onClick(View view) {
        // The button is hidden when the text fits, so stray clicks are ignored then.
        if(mButton.getVisibility()!=VISIBLE)return;
        expanded = !expanded;
        mButton.setText(expanded ? expandText : collapseText);
        mButton.setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? expandDrawable : collapseDrawable, null);
        if (expandStates != null) {
            expandStates.put(position, expanded);
        }

        animating = true;
        Animation animation;
        if (expanded) {
            // After the toggle, expanded true means the view shrinks back to its clipped height,
            // taken from the current layout of the text.
            expandedHeight = getHeight() - mTv.getHeight() + mTv.getLayout().getLineTop(maxCollapsedLines)
                    + mTv.getCompoundPaddingTop() + mTv.getCompoundPaddingBottom();
            animation = new HeightAnimation(this, getHeight(), expandedHeight);
        } else {
            // The first opening records the clipped height.
            if (firstCollapse) {
                firstCollapse = false;
                expandedHeight = getHeight();
            }
            // The target adds the hidden text height. Example: height 300, full text 500, current
            // text 200 gives 600.
            animation = new HeightAnimation(this, getHeight(), getHeight() + fullTextHeight - mTv.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setViewAlpha(mTv, animAlpha);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                animating = false;
                if (expandListener != null) {
                    // The listener gets !expanded, which is true once the full text is shown.
                    expandListener.onExpandStateChanged(mTv, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do Nothing
            }
        });
        // Clearing first cancels an animation that is still running before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        initViews();
    }

    // Do not intercept touch event while running animation.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating, touches are taken by this view, so the button cannot be clicked again
        // mid-animation.
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If this is the initial text or new text is being set
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The line count is recomputed only once after each setText.
        needsMeasure = false;

        // Measures with unlimited lines and the button hidden to get the true line count.
        mButton.setVisibility(GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Short text keeps the button GONE and the full text shown.
        if (mTv.getLineCount() <= maxCollapsedLines)  return;

        fullTextHeight = getTextHeight(mTv);
        if(expanded)   mTv.setMaxLines(maxCollapsedLines);

        mButton.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (expanded) {
            // Saves the height taken by everything besides the text
            mTv.post(new Runnable() {
                @Override
                public void run() {
                    headerOffset = getHeight() - mTv.getHeight();
                }
            });
        }
    }

    /**
     * Register a callback to be invoked when the expand/collapse animation state changes.
     *
     * @param listener - Listener to notify
     */
    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        expandListener = listener;
    }

    // Sets the orientation of the TextView. For this custom TextView, only vertical orientation is currently supported.
    @Override
    public void setOrientation(int orientation) {
        if (HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * Sets the text to be displayed.
     * This should be called instead of {@link TextView#setText(CharSequence)}
     *
     * @param text - Text to display
     */
    public void setText(@Nullable CharSequence text) {
        needsMeasure = true;
        mTv.setText(text);
        // Hides the TextView if the text is empty
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Sets the text to be displayed and restores the state stored for the given position.
     *
     * @param text - Text to display
     * @param expandStates - SparseBooleanArray for maintaining the expanded/collapsed state of the TextView.
     * @param position - Position of the TextView
     */
    public void setText(@Nullable CharSequence text, @NonNull SparseBooleanArray expandStates, int position) {
        this.expandStates = expandStates;
        this.position = position;
        // Positions with no stored state start clipped (true). getLayoutParams below needs the
        // view to already have params from a parent.
        boolean isExpanded = expandStates.get(position, true);
        clearAnimation();
        expanded = isExpanded;
        mButton.setText(expanded ? expandText : collapseText);
        // The state is restored before setText, so the next onMeasure clips or shows according to
        // it.
        setText(text);
        // HeightAnimation leaves a fixed height, so a reused view is reset to WRAP_CONTENT.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    class HeightAnimation extends Animation {//动画
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public HeightAnimation(View v, int start, int end) {
            target = v;
            startHeight = start;
            endHeight = end;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation, e.g. start 200, end 600 at 0.5 gives 400.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            mTv.setMaxHeight(newHeight - headerOffset);
            if (Float.compare(animAlpha, 1.0f) != 0)
                setViewAlpha(mTv, animAlpha + (interpolatedTime * (1.0f - animAlpha)));
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
