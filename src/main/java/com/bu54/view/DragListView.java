/*
 * A long press in edit mode snapshots the row into dragBitmap and gives the adapter the dragged
 * position. While the bitmap is set, onInterceptTouchEvent claims all events, and onTouchEvent
 * calls the adapter's exchange from the row's current position to whichever row is under the
 * finger. Release or cancel clears the drag state and resets the adapter's positions with -1. The
 * picture is drawn over the rows in dispatchDraw.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.adapter.TeacherPlanListAdapter;

/**
 * The teaching-plan list. In the adapter's edit mode a long press on a row lifts a picture of it
 * that follows the finger; the row moves to each place it is dragged over, and its slot stays
 * blank until it is dropped.
 */
public class DragListView extends ListView {

    private Bitmap dragBitmap;
    private final Paint dragPaint = new Paint();
    private int dragPosition = INVALID_POSITION;
    private int dragTop;
    /**
     * Distance from the row's top to the finger, so the picture stays where it was grabbed.
     */
    private int offsetY;
    private int downY;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    /**
     * Any other adapter gives null, which turns dragging off.
     */
    private TeacherPlanListAdapter planAdapter() {
        return getAdapter() instanceof TeacherPlanListAdapter ? (TeacherPlanListAdapter) getAdapter() : null;
    }

    private boolean startDrag(View view, int position) {
        TeacherPlanListAdapter adapter = planAdapter();
        if (adapter == null || !adapter.isEditMode() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        dragPosition = position;
        // For example, a press at y 430 on a row whose top is 400 gives 30; with the finger at
        // 530, the picture's top is 500.
        offsetY = downY - view.getTop();
        dragTop = view.getTop();
        adapter.setCurrentDragPosition(position);
        adapter.setInvisiblePosition(position);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = (int) ev.getY();
        }
        return dragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        TeacherPlanListAdapter adapter = planAdapter();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragTop = y - offsetY;
                // The row is probed at mid-width, so only the finger's height counts.
                int position = pointToPosition(getWidth() / 2, y);
                if (adapter != null && position != INVALID_POSITION && position != dragPosition
                        && position < adapter.getCount()) {
                    // Each new row under the finger triggers an exchange: dragging from 2 over 3
                    // and then 4 calls exchange(2, 3), then exchange(3, 4), and dragPosition
                    // follows the row.
                    adapter.exchange(dragPosition, position);
                    dragPosition = position;
                    adapter.setCurrentDragPosition(position);
                    adapter.setInvisiblePosition(position);
                    adapter.notifyDataSetChanged();
                }
                // Inside the top or bottom eighth, the list scrolls by 20px; e.g. with a height of
                // 800, that is above y 100 or below y 700.
                if (y < getHeight() / 8) {
                    smoothScrollBy(-20, 0);
                } else if (y > getHeight() * 7 / 8) {
                    smoothScrollBy(20, 0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Nothing is exchanged on release, because the order already changed during the
                // moves.
                dragBitmap = null;
                dragPosition = INVALID_POSITION;
                if (adapter != null) {
                    adapter.setCurrentDragPosition(-1);
                    adapter.setInvisiblePosition(-1);
                    adapter.notifyDataSetChanged();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn from the left edge at dragTop, faded by the paint's alpha of 200.
            canvas.drawBitmap(dragBitmap, 0, dragTop, dragPaint);
        }
    }
}
