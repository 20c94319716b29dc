/*
 * Shows every adapter item side by side and scrolls them by a pixel offset. A data change sets a
 * flag, and the next onMeasure then rebuilds all children from the adapter. onLayout works out how
 * far the row can scroll, and positionChildren places the children shifted left by the offset.
 * Touch events go to one GestureDetector: a drag moves the offset directly, a fling runs a
 * Scroller that a posted Runnable steps, and a confirmed tap is hit-tested against the children.
 */
package com.bu54.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right that scrolls sideways (drag or fling). A tap on an item goes to the
 * item click listener. Items are rebuilt from the adapter whenever its data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels scrolled from the left, kept between 0 and maxScroll.
     */
    private int scrollOffset;
    private int maxScroll;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Starts true, so the first measure pass builds the children.
     */
    private boolean dataChanged = true;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set also returns the row to its start.
            dataChanged = true;
            scrollOffset = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling when a finger goes down. Returning true lets the detector
                // go on to report scrolls and flings.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once a sideways drag
                    // has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is positive when the finger moves left, which raises the offset and
                // shows items further right.
                scrollToOffset(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling, with negative velocityX, has
                // to increase the offset; the fling is bounded to 0..maxScroll.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
                post(flingRunner);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // The child index is used as the adapter position. This holds because
                        // rebuildChildren adds one child per position, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private final Runnable flingRunner = new Runnable() {
        @Override
        public void run() {
            // Steps the fling one frame at a time and reposts itself until the Scroller reports it
            // has finished.
            if (scroller.computeScrollOffset()) {
                scrollToOffset(scroller.getCurrX());
                post(this);
            }
        }
    };

    private void scrollToOffset(int offset) {
        // Clamps the offset: with maxScroll 400, an offset of 450 becomes 400 and -20 becomes 0.
        scrollOffset = Math.max(0, Math.min(maxScroll, offset));
        positionChildren();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // A child's left edge is relative to the current offset, so adding scrollOffset gives
            // its absolute position. A child at left 150 with offset 100 scrolls to 250.
            scrollToOffset(getChildAt(position).getLeft() + scrollOffset);
        }
    }

    private void rebuildChildren() {
        // Builds every item at once with no view recycling, so the cost grows with the adapter's
        // size.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Adding the child in layout avoids requesting another layout while the measure pass
            // is running.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            // The flag is cleared before rebuilding, so a later measure pass does not rebuild
            // again.
            dataChanged = false;
            rebuildChildren();
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets its natural width and at most the height offered to this view.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                            : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // If children total 600 px and the view is 480 px wide, the row can scroll by 120; if they
        // fit, it cannot scroll at all.
        maxScroll = Math.max(0, total - (right - left));
        // Pulls the offset back in when the content or the view's size shrinks.
        scrollOffset = Math.min(scrollOffset, maxScroll);
        positionChildren();
    }

    private void positionChildren() {
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Redraws after children move, since scrolling goes through here without a new layout
        // pass.
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The gesture detector sees every event, so taps on children still become item clicks.
        gestureDetector.onTouchEvent(ev);
        // Only a move is taken from the children. A tap's down and up still reach them, while a
        // drag is redirected to onTouchEvent.
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return gestureDetector.onTouchEvent(event) || true;
    }
}
