/*
 * Touch goes through a GestureDetector: drags move the wheel directly, flings hand a velocity to a
 * Scroller that flingRunner polls frame by frame, and a finger lifted without a fling settles at
 * once. All movement passes through doScroll, which keeps currentItem and scrollingOffset in step,
 * and justify snaps the offset back to zero at the end. onDraw paints the current item and its
 * neighbours at itemHeight spacing, shifted by the offset. Listeners get one start and one finish
 * report per scroll, guarded by isScrollingPerformed.
 */
package com.bu54.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of items that scrolls vertically and settles with one item in the
 * middle band, which is the current item. Scroll listeners hear when a scroll starts and when it
 * has settled.
 */
public class WheelView extends View {

    private static final int CENTER_COLOR = Color.parseColor("#333333");
    private static final int OTHER_COLOR = Color.parseColor("#AAAAAA");
    private static final int LINE_COLOR = Color.parseColor("#DDDDDD");

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    /**
     * Rows that fit the measured height; onDraw also paints one extra row past each edge.
     */
    private int visibleItems = 5;
    /**
     * When true, indices wrap past the ends; when false, movement is clamped at the first and last
     * item.
     */
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Pixels the drawn rows sit below their resting place; doScroll keeps it under one item height
     * either way.
     */
    private int scrollingOffset;
    /**
     * Scroller position at the previous frame, so each frame scrolls by the change since then.
     */
    private int lastScrollY;
    /**
     * True between the start and finish reports; onDown also reads it to stop a running fling.
     */
    private boolean isScrollingPerformed;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each row is 40dp tall and the text 17sp, converted to pixels for this screen.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stopping the Scroller makes flingRunner's next run see it finished and justify.
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is old minus new position, so negating it makes a downward drag
                // positive, as doScroll expects.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at y 0 with half the velocity and is bounded by the list height
                // either way: 10 items of 120px allow ±1200px.
                lastScrollY = 0;
                int range = itemsCount() * itemHeight;
                scroller.fling(0, 0, 0, (int) velocityY / 2, 0, 0, -range, range);
                startScrolling();
                // Runs on the next pass of the view's message queue.
                post(flingRunner);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    private final Runnable flingRunner = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = y - lastScrollY;
                lastScrollY = y;
                // A frame with no movement skips doScroll.
                if (delta != 0) {
                    doScroll(delta);
                }
                // Reschedules itself until the Scroller stops, then falls through to justify.
                if (!scroller.isFinished()) {
                    post(this);
                    return;
                }
            }
            justify();
        }
    };

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        // Pulls currentItem into the new range: with 3 items and currentItem 5 it becomes 2; an
        // empty adapter gives 0.
        if (currentItem >= itemsCount()) {
            currentItem = Math.max(0, itemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // The measured height depends on this count, so layout is requested again.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            currentItem = 0;
            return;
        }
        // Out-of-range indices are ignored unless cyclic, where they wrap: -1 with 5 items becomes
        // 4.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // Stops any fling and drops the partial offset so the wheel rests exactly on the new item.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        currentItem = index;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void startScrolling() {
        // onScroll calls this on every move; only the first call of a scroll reports.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    /** Moves the wheel by delta pixels (down is positive), stepping the current item as it goes. */
    private void doScroll(int delta) {
        int count = itemsCount();
        // With no items there is nothing to move, and the offset stays as it was.
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Whole items the offset has passed; division truncates toward zero, so both directions
        // step alike.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // Clamped at the top: with itemHeight 120, currentItem 1 and offset 250, steps becomes
            // 1 and pos 0, leaving offset 130, which the check below caps at 60.
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            currentItem = pos;
        }
        // Only the remainder stays as offset: currentItem 3, offset 250, itemHeight 120 gives
        // steps 2, item 1 and offset 10.
        scrollingOffset = offset - steps * itemHeight;
        if (!cyclic) {
            // No pulling past the ends by more than half an item.
            if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
                scrollingOffset = itemHeight / 2;
            } else if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
                scrollingOffset = -itemHeight / 2;
            }
        }
        invalidate();
    }

    /** Settles on the nearest item, then reports the end of the scroll. */
    private void justify() {
        // Past half an item the wheel moves the rest of the way: offset 70 with itemHeight 120
        // scrolls 50 more, reaching 120, so doScroll steps one item back and leaves 0. Within
        // half, the item stays and the offset is dropped.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
        }
        scrollingOffset = 0;
        invalidate();
        finishScrolling();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return true;
        }
        // When the detector does not handle the up (no fling started), the wheel settles here;
        // while a fling runs, flingRunner justifies instead.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Exactly visibleItems rows tall unless the parent's spec limits it; with no width
        // constraint, six text sizes wide.
        int height = itemHeight * visibleItems;
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (textPaint.getTextSize() * 6) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int centerY = getHeight() / 2;
        // The two lines bound the middle band where the current item is drawn.
        int top = centerY - itemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        if (count == 0) {
            return;
        }
        // One row beyond each visible half is drawn so rows sliding in are painted: 5 visible rows
        // give i from -3 to 3.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves the baseline so the text is centred vertically on its row.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Row i sits i items from the centre, moved by the scroll offset.
            float y = centerY + i * itemHeight + scrollingOffset;
            textPaint.setColor(i == 0 ? CENTER_COLOR : OTHER_COLOR);
            canvas.drawText(text, getWidth() / 2f, y + baselineShift, textPaint);
        }
    }
}
