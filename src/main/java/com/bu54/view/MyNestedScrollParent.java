/*
 * Takes part in nested scrolling as the parent. A child's drags and flings first move this layout
 * by up to scrollRange, the first child's height, and only the rest reaches the child. onMeasure
 * sets scrollRange and sizes the last child to the height left below the middle children, so it
 * fills the view once the first child has scrolled off. Upward movement brings the first child
 * back only while the scrolling target, or currentContentView, cannot scroll further up. Every
 * move goes through the clamping scrollTo, and each change is passed on to the listener.
 */
package com.bu54.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * A vertical layout whose first child is a header that scrolls away before the nested content
 * below it scrolls (and comes back once the current content page is at its top). The children
 * after the header stay; the last one (the pages) fills the height left to them. Scroll changes
 * go to the listener.
 */
public class MyNestedScrollParent extends LinearLayout implements NestedScrollingParent {

    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private final OverScroller scroller;
    /**
     * Read by isContentAtTop. While it is null the content counts as at its top, so any upward
     * scroll the child leaves over pulls the first child back.
     */
    private ViewGroup currentContentView;
    private ScrollViewListener scrollViewListener;
    /**
     * How far this layout may scroll, from 0 up to the first child's height. It is reset on each
     * onMeasure and bounds both scrollTo and fling.
     */
    private int scrollRange;

    public MyNestedScrollParent(Context context) {
        this(context, null);
    }

    public MyNestedScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    /** The page that now takes the nested scrolling. */
    public void setCurrentContentView(ViewGroup contentView) {
        this.currentContentView = contentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // With fewer than two children there is nothing to scroll away, so the layout stays fixed.
        if (count < 2) {
            scrollRange = 0;
            return;
        }
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int fixed = 0;
        for (int i = 1; i < count - 1; i++) {
            fixed += getChildAt(i).getMeasuredHeight();
        }
        View last = getChildAt(count - 1);
        // The last child gets exactly the height left below the middle children. For example, a
        // 1000 px inner height with 100 px of middle children gives it 900 px.
        last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - fixed), MeasureSpec.EXACTLY));
        int total = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < count; i++) {
            total += getChildAt(i).getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        scrollRange = getChildAt(0).getMeasuredHeight();
        if (total - getPaddingTop() - getPaddingBottom() < height + scrollRange) {
            scrollRange = Math.max(0, total - getPaddingTop() - getPaddingBottom() - height);
        }
    }

    private boolean isContentAtTop() {
        return currentContentView == null || !ViewCompat.canScrollVertically(currentContentView, -1);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted, so horizontal ones never reach the callbacks
        // below.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A positive dy hides the first child while it is not yet fully scrolled off. A negative
        // dy shows it only once the target itself can scroll up no further.
        boolean hideHeader = dy > 0 && getScrollY() < scrollRange;
        boolean showHeader = dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1);
        if (hideHeader || showHeader) {
            int before = getScrollY();
            scrollTo(0, before + dy);
            // Only the distance actually applied after clamping is reported. For example, with
            // scrollY 150, range 200 and dy 80, the layout moves to 200 and consumes 50, so the
            // child scrolls the other 30.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Upward scroll the child could not use moves this layout back down, but only when
        // currentContentView is at its top.
        if (dyUnconsumed < 0 && isContentAtTop()) {
            scrollTo(0, getScrollY() + dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // A downward fling while the first child is still partly shown is taken whole. Returning
        // true keeps the child from flinging as well.
        if (velocityY > 0 && getScrollY() < scrollRange) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // An upward fling the child did not consume is taken by this layout once the content is
        // back at its top.
        if (velocityY < 0 && !consumed && isContentAtTop()) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    private void fling(int velocityY) {
        // The fling is bounded to 0..scrollRange vertically and does not move horizontally.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, scrollRange);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's next position and asks for another frame until the
        // fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every caller's value is clamped to 0..scrollRange. An unchanged value skips
        // super.scrollTo, so the listener only hears about real moves.
        y = Math.max(0, Math.min(scrollRange, y));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(MyNestedScrollParent scrollView, int x, int y, int oldx, int oldy);
    }
}
