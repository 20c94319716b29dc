/*
 * Keeps the picture's placement in one Matrix. fitToFrame sets a starting scale that just covers
 * the crop frame; pinches and double taps go through zoomBy, drags add translations, and every
 * change ends in applyMatrix, which shifts the picture back so no gap opens inside the frame. The
 * frame uses the same height rule as ClipImageBorderView, so both views need the same type and
 * padding to line up. The initialized flag makes the next layout refit after the picture, type or
 * padding changes.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under the crop frame (see {@link ClipImageBorderView}): it can be zoomed (pinch or
 * double tap) and dragged, and always covers the frame. {@link #clip()} returns the part inside
 * the frame.
 */
public class ClipZoomImageView extends ImageView {

    /**
     * Zoom is capped at four times the covering scale.
     */
    private static final float MAX_SCALE_TIMES = 4f;

    private int type = 1;
    private int horizontalPadding;
    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for reading the matrix back in getScale.
     */
    private final float[] values = new float[9];
    private float minScale = 1f;
    private boolean initialized;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while a pinch runs. The distances are the last position minus
                // the current one, hence the negation.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Works as a toggle: below twice the covering scale it zooms to twice that scale,
                // otherwise it returns to the covering scale. For example, minScale 0.5 at scale
                // 0.7 targets 1.0, a factor of about 1.43.
                float target = scale < minScale * 2 ? minScale * 2 : minScale;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setType(int type) {
        this.type = type;
        initialized = false;
        requestLayout();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        initialized = false;
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initialized = false;
        // Before the first layout the width is zero, so this returns at once; onLayout then does
        // the fit because initialized is still false.
        fitToFrame();
    }

    private RectF frameRect() {
        int frameWidth = getWidth() - 2 * horizontalPadding;
        int frameHeight = ClipImageBorderView.frameHeight(type, frameWidth);
        float top = (getHeight() - frameHeight) / 2f;
        return new RectF(horizontalPadding, top, horizontalPadding + frameWidth, top + frameHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !initialized) {
            fitToFrame();
        }
    }

    /** Scales the picture to just cover the frame, centred in the view. */
    private void fitToFrame() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF frame = frameRect();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The larger ratio makes both sides at least as big as the frame; e.g. a 640×640 frame and
        // a 1000×500 picture give max(0.64, 1.28) = 1.28, so the picture is drawn at 1280×640.
        minScale = Math.max(frame.width() / dw, frame.height() / dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Centring the picture in the view also centres it on the frame, which sits centred
        // vertically with equal padding on both sides.
        matrix.postTranslate((getWidth() - dw * minScale) / 2f, (getHeight() - dh * minScale) / 2f);
        initialized = true;
        applyMatrix();
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The factor is relative to the current scale. The result is clamped between minScale and
        // 4×minScale and applied about the focus point, so that point stays under the fingers.
        float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_TIMES, scale * factor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the frame covered, then shows the matrix. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
            RectF frame = frameRect();
            float dx = 0, dy = 0;
            // The picture is never smaller than the frame, so at most one edge per axis can leave
            // a gap, and moving that edge onto the frame closes it.
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always returns true so the view keeps receiving the whole gesture.
        return true;
    }

    /** The picture inside the frame, as it is shown. */
    public Bitmap clip() {
        // Draws the view as shown into a bitmap the size of the view, then cuts out the frame
        // rectangle; the float frame is truncated to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        RectF frame = frameRect();
        return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top,
                (int) frame.width(), (int) frame.height());
    }
}
