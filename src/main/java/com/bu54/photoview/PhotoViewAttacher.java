/*
 * Turns touches on an ImageView into a picture matrix: baseMatrix fits the drawable centred inside
 * the padded view, suppMatrix holds the user's zoom and pan, and their product is set as the image
 * matrix. Pinch, drag and double-tap change suppMatrix, and every change goes through
 * checkAndDisplayMatrix, which pulls the picture back into place before showing it. A new drawable
 * or a resize calls update, which recomputes the fit and drops the user's zoom.
 */
package com.bu54.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.bu54.chat.widget.photoview.SDK16;

/**
 * Gives an ImageView pinch zoom, drag while zoomed, double-tap zoom (1x, 1.75x, 3x) and photo taps.
 * The picture is fitted to the view, then the user's zoom and pan are applied on top.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * The scales are suppMatrix's, relative to the fitted size, so 1 is the picture exactly fitted
     * to the view.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * getDrawMatrix overwrites and returns this one matrix on each call rather than allocating a
     * new one.
     */
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Pinching goes on only if it does not push further past a limit: at 3x only
                // shrinking works, at 1x only growing.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    // The factor is cut so the result lands on the limit, e.g. 2.8x pinched by 1.2
                    // would give 3.36x, so factor becomes 3.0 / 2.8, about 1.07.
                    factor = target / scale;
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag is ignored while a pinch runs, so two-finger moves only zoom.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX and distanceY are the old position minus the new, so they are negated
                // to move the picture with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Double taps cycle: below 1.75x go to 1.75x, below 3x go to 3x, and at 3x back to
                // 1x.
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                animateScale(scale, target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        // The tap as a fraction of the shown picture, e.g. a picture drawn from x
                        // 100 to 500 tapped at x 300 gives 0.5.
                        float x = (e.getX() - rect.left) / rect.width();
                        float y = (e.getY() - rect.top) / rect.height();
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, x, y);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /** Refits the picture (after a new drawable or a new size) and clears the user's zoom. */
    public void update() {
        updateBaseMatrix(imageView.getDrawable());
    }

    private void updateBaseMatrix(Drawable d) {
        baseMatrix.reset();
        suppMatrix.reset();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Before layout the size is 0, and some drawables have no intrinsic size; baseMatrix then
        // stays identity until the next update.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // Only the x scale is read, since every zoom here scales x and y by the same factor.
        return matrixValues[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /** Keeps the picture covering the view (or centred where it is smaller), then shows it. */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = 0, dy = 0;
            // Per axis, a picture no taller than the view is centred, and a taller one is moved
            // only enough to close a gap at the top or bottom edge; e.g. a view 800 high with a
            // picture 600 high at top 50 gives dy = 100 - 50 = 50.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    private void animateScale(final float from, final float to, final float focusX, final float focusY) {
        final long start = System.currentTimeMillis();
        final long duration = 200;
        SDK16.postOnAnimation(imageView, new Runnable() {
            @Override
            public void run() {
                // t runs from 0 to 1 over 200 ms and stops at 1, so the last frame lands exactly
                // on the target scale.
                float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) duration);
                float target = from + (to - from) * t;
                // The factor is taken against the current scale each frame, so each step reaches
                // the wanted absolute scale whatever scale the previous frame left.
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, focusX, focusY);
                checkAndDisplayMatrix();
                if (t < 1f) {
                    SDK16.postOnAnimation(imageView, this);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // While zoomed in, a pager around the photo must not take the drag.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Both detectors see every event, and true is returned so the view keeps getting the rest
        // of the gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of size refits; moving the view without resizing keeps the user's zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    public interface OnPhotoTapListener {
        /** x and y are the tap's place within the photo, from 0 to 1. */
        void onPhotoTap(View view, float x, float y);
    }
}
