/*
 * Turns a list of keywords into rounded TextView chips and lays them out in rows inside a padding
 * border. setKeywords builds the chips and clears any selection. refreshChips redraws every chip's
 * background from the colour mode and the selection set, and it is re-run after each toggle.
 * onMeasure and onLayout walk the chips with the same wrapping rule, so the two must stay in step.
 * In single-line mode, the first chip that does not fit ends the row and every later chip is
 * hidden.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of keyword chips. By default it keeps one line (chips that do not fit are hidden) and a tap
 * reports the keyword to the {@link HotKeySelectListener}; {@link #setShowMultiLine()} wraps the
 * chips over several lines and {@link #setMultiSelectMode()} makes taps toggle a selection that
 * {@link #getSelectKeywords()} returns.
 */
public class HotkeysView extends ViewGroup {

    /**
     * Colours are assigned by chip index and cycle; the seventh chip (index 6) uses COLORS[1].
     */
    private static final int[] COLORS = {Color.parseColor("#50D8C0"), Color.parseColor("#FF9E3D"),
            Color.parseColor("#5DADEC"), Color.parseColor("#F2727B"), Color.parseColor("#A98BE0")};
    private static final int GREY = Color.parseColor("#999999");
    private static final int SELECTED = Color.parseColor("#50D8C0");

    private final List<String> keywords = new ArrayList<String>();
    /**
     * Selection is kept by text, so chips with the same keyword are selected and cleared together.
     */
    private final ArrayList<String> selectKeywords = new ArrayList<String>();
    private HotKeySelectListener hotKeySelectListener;
    private boolean multiLine;
    private boolean multiSelect;
    private boolean haveColor;
    private boolean getParentWidth;
    /**
     * Used in place of the measured width only when getParentWidth is set and this value is
     * positive.
     */
    private int mWidth;
    private int mPaddingLayout;
    private final int spacing;

    public HotkeysView(Context context) {
        this(context, null);
    }

    public HotkeysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
        mPaddingLayout = dp(10);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setHotKeySelectListener(HotKeySelectListener listener) {
        this.hotKeySelectListener = listener;
    }

    public void setShowMultiLine() {
        multiLine = true;
        requestLayout();
    }

    public void setMultiSelectMode() {
        // Read at tap time, so no relayout is needed.
        multiSelect = true;
    }

    /** Chips get varied colours instead of grey. */
    public void setHaveColor(boolean haveColor) {
        this.haveColor = haveColor;
        refreshChips();
    }

    /** When true, the chips wrap within the width given by {@link #setmWidth(int)}. */
    public void setGetParentWidth(boolean getParentWidth) {
        this.getParentWidth = getParentWidth;
        requestLayout();
    }

    public void setmWidth(int width) {
        this.mWidth = width;
        requestLayout();
    }

    /** Padding around the chips, in pixels. */
    public void setmPaddingLayout(int padding) {
        this.mPaddingLayout = padding;
        requestLayout();
    }

    public ArrayList<String> getSelectKeywords() {
        // Returns a copy, so callers cannot change the selection.
        return new ArrayList<String>(selectKeywords);
    }

    public void setKeywords(List<String> keys) {
        keywords.clear();
        // New keywords always start with nothing selected. A null list leaves the view empty.
        selectKeywords.clear();
        removeAllViews();
        if (keys == null) {
            return;
        }
        keywords.addAll(keys);
        for (int i = 0; i < keywords.size(); i++) {
            final String key = keywords.get(i);
            TextView chip = new TextView(getContext());
            chip.setText(key);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setSingleLine(true);
            chip.setPadding(dp(10), dp(4), dp(10), dp(4));
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSelect) {
                        // Toggles the keyword, then restyles every chip so the selected look
                        // follows the set.
                        if (selectKeywords.contains(key)) {
                            selectKeywords.remove(key);
                        } else {
                            selectKeywords.add(key);
                        }
                        refreshChips();
                    } else if (hotKeySelectListener != null) {
                        hotKeySelectListener.onSelectHotkey(key);
                    }
                }
            });
            addView(chip);
        }
        refreshChips();
    }

    private void refreshChips() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView chip = (TextView) getChildAt(i);
            boolean selected = selectKeywords.contains(chip.getText().toString());
            // Selected chips use a solid fill and white text. Unselected chips use a white fill,
            // with the chip colour for both outline and text.
            int color = haveColor ? COLORS[i % COLORS.length] : GREY;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(12));
            if (selected) {
                bg.setColor(SELECTED);
                chip.setTextColor(Color.WHITE);
            } else {
                bg.setColor(Color.WHITE);
                // Stroke width at density 3 is dp(1) = 3, giving 3 / 2 + 1 = 2 px; it is never
                // below 1.
                bg.setStroke(Math.max(1, dp(1) / 2 + 1), color);
                chip.setTextColor(color);
            }
            chip.setBackgroundDrawable(bg);
        }
    }

    private int availableWidth(int widthMeasureSpec) {
        // Width comes first from the explicit width, then from a bounded measure spec, and last
        // from the screen width.
        if (getParentWidth && mWidth > 0) {
            return mWidth;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.getSize(widthMeasureSpec);
        }
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = availableWidth(widthMeasureSpec);
        int inner = width - 2 * mPaddingLayout;
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        boolean firstLineFull = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Caps each chip at the inner width, so a single long chip cannot exceed one row.
            child.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int cw = child.getMeasuredWidth();
            // A chip wraps only when it is not first on its row. With an inner width of 300,
            // spacing 24 and chips of 120, 120 and 100, x is 288 after two chips, and 288 + 100 >
            // 300 wraps the third.
            if (x > 0 && x + cw > inner) {
                if (!multiLine) {
                    firstLineFull = true;
                }
                if (firstLineFull) {
                    // In single-line mode, all chips after the first overflow are skipped, even
                    // narrower ones that would still fit.
                    continue;
                }
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds the last row, plus padding above and below.
        height += lineHeight + 2 * mPaddingLayout;
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must use the same inner width as onMeasure, or chips would wrap at different places than
        // were measured.
        int inner = (getParentWidth && mWidth > 0 ? mWidth : r - l) - 2 * mPaddingLayout;
        int x = 0;
        int y = mPaddingLayout;
        int lineHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x > 0 && x + cw > inner) {
                if (!multiLine) {
                    full = true;
                }
                if (!full) {
                    y += lineHeight + spacing;
                    x = 0;
                    lineHeight = 0;
                }
            }
            if (full) {
                // Hidden chips get a zero-size frame, so they take no space and cannot be tapped.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(mPaddingLayout + x, y, mPaddingLayout + x + cw, y + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    public interface HotKeySelectListener {
        void onSelectHotkey(String selectHotkey);
    }
}
