/*
 * Measures from the width given by the parent and the drawable's aspect ratio, ignoring the height
 * spec whenever a usable drawable is present.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView as wide as its parent gives it, and as tall as its picture's aspect ratio asks. */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The view falls back to normal measuring when there is no drawable, its intrinsic size is
        // unknown (zero or negative), or the width is 0.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && width > 0) {
            // For example, a width of 1080 with an 800x600 drawable gives a height of 1080 * 600 /
            // 800 = 810.
            int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
