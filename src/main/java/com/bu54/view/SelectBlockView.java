/*
 * Lays out one toggle button per string, each tagged with a `NameValuePair` whose name and value
 * are both that string. `selectedButtons` keeps the chosen buttons in the order they were picked.
 * `maxSelectCount` caps how many can be selected: when the cap is reached, the oldest choice is
 * dropped; 0 ignores clicks entirely; a negative value removes the cap. The getters read the
 * selection back from the buttons' tags.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bu54.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectBlockView extends LinearLayout {

	/**
	 * With the default of 1, choosing a second button deselects the first, giving single choice.
	 */
	private int maxSelectCount = 1;

	/**
	 * Left margin applied to every button, including the first.
	 */
	private int separation = 20;

	/**
	 * `setItem` appends to this list without clearing it, and only `removeAll` clears it. Calling
	 * `setItem` twice therefore creates buttons for the strings from both calls.
	 */
	private List<NameValuePair> items = new ArrayList<>();

	private List<Button> selectedButtons = new ArrayList<>();

	public SelectBlockView(Context context) {
		super(context);
	}

	public SelectBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<NameValuePair> getItems() {
		return items;
	}

	public String getSelectedItem() {
		// Returns the value of the earliest selected button, or an empty string when nothing is
		// selected.
		String result = "";
		if (selectedButtons.size() > 0) {
			result = ((NameValuePair) selectedButtons.get(0).getTag()).getValue();
		}
		return result;
	}

	public List<NameValuePair> getSelectedItems() {
		List<NameValuePair> result = new ArrayList<>();
		for (Button btn : selectedButtons) {
			result.add((NameValuePair) btn.getTag());
		}
		return result;
	}

	public void removeAll() {
		items.clear();
		removeAllViews();
		selectedButtons.clear();
	}

	/**
	 * 默认选中项
	 */
	public void setDefaultSelectedIndex(int... indexes) {
		// Each index is a child position and must be below `getChildCount`. This bypasses
		// `maxSelectCount` and does not skip buttons that are already selected.
		for (int index : indexes) {
			Button btn = (Button) getChildAt(index);
			selectedButtons.add(btn);
			btn.setBackgroundResource(R.drawable.draw_selectblock_btn_selected);
			btn.setTextColor(Color.parseColor("#f39866"));
		}
	}

	public void setItem(boolean weighted, String... items) {
		removeAllViews();
		selectedButtons.clear();
		for (String item : items) {
			this.items.add(new BasicNameValuePair(item, item));
		}
		for (int index = 0; index < this.items.size(); index++) {
			NameValuePair item = this.items.get(index);
			Button rbtn = new Button(getContext());
			rbtn.setPadding(10, 30, 10, 30);
			rbtn.setTag(item);
			// The dimension comes back in pixels and is divided by 3, and `setTextSize` reads the
			// result as sp. For example, 42 px becomes 14.
			rbtn.setTextSize(getContext().getResources().getDimension(R.dimen.textsize_normal) / 3);
			rbtn.setText(item.getName());
			rbtn.setBackgroundResource(R.drawable.draw_selectblock_btn_unselected);
			rbtn.setTextColor(Color.parseColor("#999999"));
			rbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A limit of 0 makes every button inert.
					if (maxSelectCount == 0) {
						return;
					}

					// Clicking a button that is already selected deselects it and restores the
					// unselected look.
					if (selectedButtons.contains(v)) {
						selectedButtons.remove(v);
						v.setBackgroundResource(R.drawable.draw_selectblock_btn_unselected);
						((Button) v).setTextColor(Color.parseColor("#999999"));
					} else {
						// With a limit of 2 and selection [A, B], clicking C resets A and removes
						// it, leaving [B, C]. A negative limit skips this eviction.
						if (maxSelectCount > 0 && selectedButtons.size() >= maxSelectCount) {
							if (selectedButtons.size() > 0) {
								Button selected = selectedButtons.get(0);
								selected.setBackgroundResource(R.drawable.draw_selectblock_btn_unselected);
								selected.setTextColor(Color.parseColor("#999999"));
								selectedButtons.remove(0);
							}
						}
						selectedButtons.add((Button) v);
						v.setBackgroundResource(R.drawable.draw_selectblock_btn_selected);
						((Button) v).setTextColor(Color.parseColor("#f39866"));
					}
				}
			});
			// Buttons fill the parent's width, and the weight is set only when `weighted` is true.
			addView(rbtn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			LayoutParams lp = (LayoutParams) rbtn.getLayoutParams();
			if (weighted) {
				lp.weight = 1;
			}
			// Uses the separation in effect now; `setSeparation` later rewrites the margins of
			// existing buttons.
			lp.setMargins(separation, 0, 0, 0);
		}
	}

	public void setSeparation(int separation) {
		this.separation = separation;
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is assumed to be a `Button` laid out with `LinearLayout` params.
			LayoutParams lp = (LayoutParams) ((Button) getChildAt(i)).getLayoutParams();
			lp.setMargins(this.separation, 0, 0, 0);
		}
	}

	public void setTotalSelectCount(int maxSelectCount) {
		// A new limit does not trim selections already made.
		this.maxSelectCount = maxSelectCount;
	}
}
