/*
 * Decorates a `RecyclerView` with dividers taken from one drawable. `getItemOffsets` reserves the
 * drawable's intrinsic height below each item in a vertical list, or its intrinsic width to the
 * right of each item in a horizontal list. `onDraw` then paints the divider into that gap for each
 * child currently on screen. The orientation is checked in `setOrientation`, which throws on any
 * value other than the two constants.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView divider for vertical or horizontal lists, drawn with the given drawable.
 * Items whose view type is -2 get no divider.
 */
public class RYDividerItemDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider;
	private int orientation;
	public static final int HORIZONTAL_LIST = 0;
	public static final int VERTICAL_LIST = 1;

	public RYDividerItemDecoration(Context context, int orientation, @DrawableRes int drawableId) {
		divider = context.getResources().getDrawable(drawableId);
		setOrientation(orientation);
	}

	/**
	 * Asks the adapter for the view type at an adapter position. It needs an adapter attached to
	 * the parent.
	 */
	private boolean isSpecialItem(RecyclerView parent, int position) {
		return (-2 == parent.getAdapter().getItemViewType(position));
	}

	public void drawHorizontal(Canvas c, RecyclerView parent) {
		int top = parent.getPaddingTop();
		// The divider spans the parent's full height minus its padding.
		int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final int position = parent.getChildAdapterPosition(child);
			// A child that has no adapter position yet, for example one being removed, still gets
			// a divider.
			if (position != RecyclerView.NO_POSITION && isSpecialItem(parent, position)) {
				continue;
			}
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The divider starts at the child's right edge plus its right margin, filling the gap
			// reserved by `getItemOffsets`.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	public void drawVertical(Canvas c, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final int position = parent.getChildAdapterPosition(child);
			if (position != RecyclerView.NO_POSITION && isSpecialItem(parent, position)) {
				continue;
			}
			RecyclerView recyclerView = new RecyclerView(parent.getContext());
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Example: a child whose bottom is at 200 with a bottom margin of 8 and a 2 px
			// drawable gets a divider from 208 to 210.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	/**
	 * Reserves the divider's intrinsic size for every position; the offset does not depend on the
	 * view type.
	 */
	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		if (orientation == VERTICAL_LIST) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		}
		else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
		if (orientation == VERTICAL_LIST) {
			drawVertical(c, parent);
		}
		else {
			drawHorizontal(c, parent);
		}
	}

	public void setOrientation(int orientation) {
		// Only `HORIZONTAL_LIST` (0) and `VERTICAL_LIST` (1) are accepted.
		if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}

}
