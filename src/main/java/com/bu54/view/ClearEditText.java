/*
 * Keeps the compound drawables in step with focus and text. Every setter, each focus change and
 * each text change calls updateDrawables, which picks the left icon and shows the clear mark only
 * while the field is focused and not empty. A tap inside the shown mark's area empties the text,
 * and that text change in turn hides the mark again.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear mark at its right end (shown while it has focus and text; a tap on it
 * empties the field) and an optional left icon that switches between a normal and a focused look.
 */
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable mClearDrawable;
    private Drawable mLeftNomalDrawable;
    private Drawable mLeftPressDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing the platform editTextStyle keeps the usual EditText look and behaviour when the
        // view is built from code or from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setmClearDrawable(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        // The field watches its own text; onTextChanged is the only watcher callback that does any
        // work.
        addTextChangedListener(this);
    }

    /** The clear mark; null removes it. */
    public void setmClearDrawable(Drawable drawable) {
        mClearDrawable = drawable;
        if (mClearDrawable != null) {
            // The mark is a square 1.2 times the text size, e.g. 40px text gives a 48×48 mark;
            // setCompoundDrawables draws a drawable only at bounds already set on it.
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        updateDrawables();
    }

    public void setmLeftNomalDrawable(Drawable drawable) {
        mLeftNomalDrawable = prepare(drawable);
        updateDrawables();
    }

    public void setmLeftPressDrawable(Drawable drawable) {
        mLeftPressDrawable = prepare(drawable);
        updateDrawables();
    }

    private Drawable prepare(Drawable d) {
        if (d != null) {
            // Left icons keep their own intrinsic size, since setCompoundDrawables uses the bounds
            // as they are.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }

    private void updateDrawables() {
        Drawable[] current = getCompoundDrawables();
        Drawable left = isFocused() && mLeftPressDrawable != null ? mLeftPressDrawable : mLeftNomalDrawable;
        // With neither left icon set, the left drawable the view already has is kept; top and
        // bottom drawables are always passed through unchanged.
        if (left == null) {
            left = current[0];
        }
        boolean showClear = mClearDrawable != null && isFocused() && length() > 0;
        setCompoundDrawables(left, current[1], showClear ? mClearDrawable : null, current[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This acts only while the mark is actually shown, that is, while it is the right compound
        // drawable.
        if (event.getAction() == MotionEvent.ACTION_UP && mClearDrawable != null
                && getCompoundDrawables()[2] == mClearDrawable) {
            int x = (int) event.getX();
            // The hit zone runs from where the right drawable area starts to the inner edge of the
            // right padding; e.g. width 600, right padding 10, a 48px mark and no drawable padding
            // give x between 542 and 590.
            boolean touchable = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();
            if (touchable) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDrawables();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateDrawables();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
