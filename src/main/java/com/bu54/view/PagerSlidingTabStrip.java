/*
 * Builds one TextView tab per adapter page in a horizontal LinearLayout and keeps state fed by the
 * pager's callbacks. currentPosition and currentPositionOffset drive the underline drawn in onDraw
 * and the strip's scrolling. selectedPosition drives the tab text colours. setViewPager registers
 * the internal listener and builds the tabs, and that listener updates this state before
 * forwarding each event to an optional delegate.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page of a ViewPager (titled by the adapter's page titles), with
 * an underline that follows the pager. A tap on a tab turns the pager to it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#50D8C0");
    private static final int TEXT_COLOR = Color.parseColor("#666666");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;
    private final int indicatorHeight;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches a few short tabs across the full width. setWillNotDraw(false) is
        // needed because a ViewGroup otherwise skips onDraw, where the underline is drawn.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both sizes are converted from dp to pixels. tabPadding pads each side of a tab and also
        // insets the underline by the same amount.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops its page events from moving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Listener that also gets the pager's page events. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Old tabs are always cleared first, so with no pager or no adapter the strip is left
        // empty.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamped to the last tab index; an empty adapter gives 0.
        selectedPosition = currentPosition = Math.min(pager.getCurrentItem(), Math.max(0, count - 1));
        currentPositionOffset = 0;
        updateTabStyles();
        // Posted so the scroll runs after layout, when the tab positions and widths are known.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? SELECTED_COLOR : TEXT_COLOR);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (position >= tabsContainer.getChildCount()) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        // Centres the tab in the strip. For example, a 400 px strip and a tab at left 500 with
        // width 100 scrolls to 500 - 150 = 350. During a swipe, offset adds the progress toward
        // the next tab.
        int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        scrollTo(Math.max(0, newScrollX), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolates toward the next tab. For example, with offset 0.25, a tab spanning 0..100
        // and the next spanning 100..250, the underline runs from 25 to 137.5.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // The underline sits along the bottom edge, narrowed by tabPadding on each side to match
        // the text.
        canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height, indicatorPaint);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Kept apart from currentPosition, so the text colour switches on selection while the
            // underline keeps following the drag.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager comes to rest, the underline and scroll snap to the current item with
            // no fractional offset left over.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };
}
