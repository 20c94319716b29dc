/*
 * A long press records a picture of the item in startDrag and hides the item. From then on,
 * onInterceptTouchEvent claims every event, onTouchEvent moves the picture with the finger, and
 * dispatchDraw paints it over the cells. On release, stopDrag shows the item again and clears the
 * drag state. When the drop lands on another movable item, it calls the adapter's exchange by
 * reflection and then the listener.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.lang.reflect.Method;

/**
 * The "my channels" grid of the category editors. A long press on any item but the first (which
 * is fixed; setFirstMovable(0) where the grid leaves the fixed one out) lifts a picture of it that
 * follows the finger; releasing it over another movable item moves the item there through the
 * adapter's exchange(int, int), then the listener is told. The grid shows all its rows.
 */
public class DragGrid extends GridView {

    private ImageView dragImageView;
    private int dragPosition = INVALID_POSITION;
    private View dragItemView;
    /**
     * Top-left corner of the dragged picture in grid coordinates.
     */
    private int dragX, dragY;
    /**
     * Where the finger sits inside the lifted item, kept so the picture doesn't jump under the
     * finger.
     */
    private int offsetX, offsetY;
    /**
     * Point of the last ACTION_DOWN, taken in onInterceptTouchEvent because the long-press
     * callback gives no coordinates.
     */
    private int downX, downY;
    private RefreshViewListener listener;
    /**
     * Items at positions below this can't be lifted or dropped on.
     */
    private int firstMovable = 1;

    public DragGrid(Context context) {
        this(context, null);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    public void setFirstMovable(int position) {
        firstMovable = position;
    }

    public void setListener(RefreshViewListener listener) {
        this.listener = listener;
    }

    /** The picture being dragged, or null when no drag is going on. */
    public ImageView getDragImageView() {
        return dragImageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST limit with a huge height makes GridView measure every row instead of fitting
        // the height it is offered, e.g. inside a ScrollView.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        // While a picture is lifted, every event is taken from the children and goes to
        // onTouchEvent.
        return dragImageView != null || super.onInterceptTouchEvent(ev);
    }

    private boolean startDrag(View view, int position) {
        // Returning false leaves the long press unhandled. A view with zero width or height is
        // refused because a bitmap can't have a zero size.
        if (position < firstMovable || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        dragImageView = new ImageView(getContext());
        dragImageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        dragPosition = position;
        dragItemView = view;
        // For example, a press at (250, 130) on an item at (200, 100) gives an offset of (50, 30);
        // with the finger at (400, 300), the picture is drawn at (350, 270).
        offsetX = downX - view.getLeft();
        offsetY = downY - view.getTop();
        dragX = view.getLeft();
        dragY = view.getTop();
        view.setVisibility(INVISIBLE);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragImageView == null) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragX = x - offsetX;
                dragY = y - offsetY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // pointToPosition gives INVALID_POSITION (-1) off the items, which stopDrag treats
                // as no move.
                stopDrag(pointToPosition(x, y));
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(INVALID_POSITION);
                break;
            default:
                break;
        }
        return true;
    }

    private void stopDrag(int dropPosition) {
        if (dragItemView != null) {
            dragItemView.setVisibility(VISIBLE);
        }
        int from = dragPosition;
        // Drag state is cleared before exchange and refresh run, so both see the grid with no drag
        // going on.
        dragImageView = null;
        dragItemView = null;
        dragPosition = INVALID_POSITION;
        invalidate();
        if (dropPosition >= firstMovable && dropPosition != from) {
            exchange(from, dropPosition);
            if (listener != null) {
                listener.refresh();
            }
        }
    }

    /** Both category drag adapters offer exchange(int from, int to). */
    private void exchange(int from, int to) {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        try {
            // If the adapter has no public exchange(int, int), the error is only printed and
            // nothing moves.
            Method method = adapter.getClass().getMethod("exchange", int.class, int.class);
            method.invoke(adapter, from, to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImageView != null) {
            Drawable d = dragImageView.getDrawable();
            canvas.save();
            canvas.translate(dragX, dragY);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Drawn after the children so it lies on top, at alpha 200 of 255.
            d.setAlpha(200);
            d.draw(canvas);
            canvas.restore();
        }
    }

    public interface RefreshViewListener {
        void refresh();
    }
}
