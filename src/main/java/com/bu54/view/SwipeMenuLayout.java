/*
 * Keeps one value, offset: how far the content is shifted left, from 0 to the menu's width.
 * onLayout places the content at -offset with the menu just behind it. Touch moves change offset
 * directly, and a release animates it through a Scroller that computeScroll steps until finished.
 * open records the target of the latest animation.
 */
package com.bu54.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * One row of a {@link SwipeMenuListView}: its content view with a {@link SwipeMenuView} hidden at
 * the right. Dragging the row left reveals the menu; releasing past half the menu's width leaves
 * it open, otherwise it closes again. A drag to the right closes it.
 */
public class SwipeMenuLayout extends FrameLayout {

    private final View contentView;
    private final SwipeMenuView menuView;
    private final Scroller scroller;
    /**
     * Set when an animation starts, so it reads true as soon as a snap toward the full menu width
     * begins.
     */
    private boolean open;
    private float downX;
    private int startOffset;
    private int offset;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.scroller = new Scroller(getContext());
        menuView.setLayout(this);
        addView(contentView);
        addView(menuView);
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu takes its own preferred width and exactly the content's height.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        // For example, with width 720 and offset 120, the content sits at -120..600 and the menu
        // starts at 600.
        contentView.layout(-offset, 0, width - offset, contentView.getMeasuredHeight());
        menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    private void setOffset(int value) {
        offset = Math.max(0, Math.min(menuView.getMeasuredWidth(), value));
        // requestLayout is needed because the shift is applied in onLayout, not by scrolling the
        // view.
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startOffset = offset;
            // Stopping a running animation lets the finger take over from the current offset.
            scroller.forceFinished(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 10) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left grows the offset. For example, starting at 0 with the down point
                // at x 300 and the finger now at 200 gives 100, clamped to the menu width.
                setOffset(startOffset + (int) (downX - ev.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps at half the menu width. For example, with a 200 px menu, an offset of 120
                // opens to 200 and an offset of 80 closes to 0.
                smoothTo(offset > menuView.getMeasuredWidth() / 2 ? menuView.getMeasuredWidth() : 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothTo(int target) {
        open = target > 0;
        scroller.startScroll(offset, 0, target - offset, 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position and asks for another frame until the 250 ms
        // animation ends.
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidate();
        }
    }
}
