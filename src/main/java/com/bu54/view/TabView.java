/*
 * Draws a row of equal-width radio-button tabs with a thin bottom divider and a sliding indicator
 * bar under the checked tab. setTitles creates one RadioButton per title with ids starting at 1.
 * onCheckedChanged maps the checked id back to a zero-based index, notifies the
 * OnTabChangeListener and animates the indicator. onMeasure forces the view's height and sizes the
 * indicator container to one tab's width, showing it only when there are at least two tabs. Text
 * size and color must be set before setTitles, since they are read only while the buttons are
 * created.
 */
package com.bu54.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bu54.R;
import com.bu54.util.GlobalCache;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 向上的tab
 * 
 */
public class TabView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {
	public interface OnTabChangeListener {
		public void onTabChange(int index);
	}
 
	/**
	 * A full-width strip pinned to the bottom; its left margin is animated to move the indicator
	 * from tab to tab.
	 */
	private LinearLayout indicatorContainer;
	RadioGroup radioGroup;
	View indicatorView;
	private int textSize;
	private int textColor;
	private int dicitorColor;
	/**
	 * Zero-based index of the checked tab; it starts at 0, matching the first button that
	 * setTitles checks.
	 */
	private int currentIndex;
	/**
	 * Requested view height in pixels; 0 means R.dimen.height_tabview is used.
	 */
	private int height;
	private boolean haveLine = true;
	private View lineView;
	private OnTabChangeListener onTabChangeListener;

	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TabView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {		
		Context context = getContext();
		radioGroup = new RadioGroup(context);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		// The radio group gets the action bar height, not the height that onMeasure forces on this
		// view.
		int h = (int) getResources().getDimension(R.dimen.actionbar_height);
		this.addView(radioGroup, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.color_diglog_background)));
		
		Context context_ = getContext();
		View v = new View(context_);
		v.setBackgroundColor(Color.parseColor("#d6d6d6"));
		// The divider is half the UI height multiple, rounded; for example, a multiple of 3 gives
		// Math.round(1.5) = 2 pixels.
		int lineHeight  = (int)(Math.round(GlobalCache.getInstance().getUiHeightMultiple() * 0.5));
		LayoutParams redLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,lineHeight);
		redLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		v.setLayoutParams(redLayoutParams);
		this.addView(v);
		lineView = v;
		
		Context context_2 = getContext();
		
		// The bar sits inside a centering container. setDicitorWidth can then narrow the bar while
		// the container keeps the full tab width.
		indicatorView = new View(context_2);
		indicatorView.setBackgroundColor(this.getResources().getColor(R.color.color_square_tag_background));
		LayoutParams indicatorParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int)(1.5*GlobalCache.getInstance().getUiHeightMultiple()));
		Context context_3 = getContext();
		indicatorContainer = new LinearLayout(context_3);
		indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
		indicatorContainer.setLayoutParams(indicatorParams);
		indicatorContainer.addView(indicatorView);
		indicatorContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		// Stays invisible until onMeasure finds more than one tab and sizes it.
		indicatorContainer.setVisibility(View.INVISIBLE);
		this.addView(indicatorContainer);
		// Posting waits until after layout, when the container width is known, to place the
		// indicator for the first time.
		indicatorView.post(new Runnable() {
			@Override
			public void run() {
				animateIndicator(currentIndex);
			}
		});
	}

	/**
	 * Slides the indicator from its current left margin to index times the container width over
	 * 200 ms. For example, with three tabs on a 900-pixel view the container is 300 wide, so index
	 * 2 ends at margin 600. Each step writes the margin back through setLayoutParams so the layout
	 * is redone.
	 */
	private void animateIndicator(final int index) {
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorContainer
				.getLayoutParams();
		ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, index
				* indicatorContainer.getWidth());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator va) {
				int leftMargin = (Integer) va.getAnimatedValue();
				params.leftMargin = leftMargin;
				indicatorContainer.setLayoutParams(params);
			}
		});
		animator.setDuration(200);
		animator.start();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public OnTabChangeListener getOnTabChangeListenner() {
		return onTabChangeListener;
	}

	public int getText_color() {
		return textColor;
	}

	public int getText_size() {
		return textSize;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Button ids are index + 1. Re-checking the current tab does nothing, so when setTitles
		// checks the first button the listener is not notified while the index is still 0.
		int index = checkedId - 1;
		if (this.currentIndex == index)
			return;
		else {
			this.currentIndex = index;
			if (onTabChangeListener != null) {
				onTabChangeListener.onTabChange(index);
			}
			animateIndicator(index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is always measured at an exact height, taken from setmHeight or the default
		// dimension, whatever the parent offers.
		int h=height;
		if(height==0)
			h=(int)getResources().getDimension(R.dimen.height_tabview);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		int w = getMeasuredWidth();
		int childCount = radioGroup.getChildCount();
		if (childCount > 1) {
			// Integer division, so 1000 pixels over 3 tabs gives 333 per tab.
			int dex = w / childCount;
			RelativeLayout.LayoutParams params = (LayoutParams) indicatorContainer
					.getLayoutParams();
			params.width = dex;
			indicatorContainer.setLayoutParams(params);
			indicatorContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置当前页
	 * 
	 * @param index
	 */
	public void setCurrentIndex(int index) {
		// Checking by id index + 1 fires onCheckedChanged, which updates currentIndex, notifies
		// the listener and animates the indicator.
		radioGroup.check(index + 1);
	}

	public void setDicitorWidth(int w) {
		// A width of 0 leaves the bar at the container's full width.
		if (w != 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorView
					.getLayoutParams();
			params.width = w;
			indicatorView.setLayoutParams(params);
		}
	}

	public void setDicitor_color(int colorId) {
		// colorId is a color resource id and is resolved through getResources.
		this.dicitorColor = colorId;
		if (indicatorView != null)
			indicatorView
					.setBackgroundColor(getResources().getColor(colorId));
	}

	public void setHaveLine(boolean haveLine) {
		this.haveLine = haveLine;
		if (lineView != null)
			lineView.setVisibility(haveLine ? View.VISIBLE : View.GONE);
	}

	public void setOnTabChangeListenner(
			OnTabChangeListener onTabChangeListenner) {
		this.onTabChangeListener = onTabChangeListenner;
	}

	public void setText_color(int text_color) {
		this.textColor = text_color;
	}

	public void setText_size(int text_size) {
		this.textSize = text_size;
	}

	/**
	 * 设置页卡标签
	 * 
	 * @param titles
	 *            String[] 
	 */
	public void setTitles(String[] titles) {
		if (titles == null || titles.length <= 0)
			return;
		int size = 0;
		try {
			// textSize is first tried as a dimension resource id; 0 selects R.dimen.textsize_2.
			size = (int)(textSize 
					== 0 ? getResources().getDimension(R.dimen.textsize_2) : getResources().getDimension(textSize));
		} catch (Exception e) {
			// textSize is not a dimension resource id; use it as a raw pixel size
			size = textSize == 0 ? (int) getResources().getDimension(R.dimen.textsize_2) : textSize;
		}
		// textColor is used as a color-state-list resource id, so checked and unchecked buttons
		// can differ; 0 selects the default list.
		int color = textColor == 0 ? R.color.statelist_my_ask_phone_list
				: textColor;
		ColorStateList csl = getResources().getColorStateList(color);
		getResources().getDimension(R.dimen.edge_distance_normal13);
		for (int i = 0; i < titles.length; i++) {
			String title = titles[i];
			RadioButton rb = new RadioButton(getContext());
			// Transparent background and button drawables leave only the text visible, while the
			// buttons still behave as radio buttons.
			rb.setBackgroundDrawable(getResources().getDrawable(
					R.color.transparent));
			rb.setButtonDrawable(getResources().getDrawable(
					R.color.transparent));
			rb.setTextColor(csl);
			rb.setText(title);
			rb.setGravity(Gravity.CENTER);
			// Ids start at 1, as onCheckedChanged and setCurrentIndex assume.
			rb.setId(i + 1);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			// Width 0 with weight 1 splits the group's width equally among the buttons.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					0, LayoutParams.MATCH_PARENT);
			params.weight = 1;
			radioGroup.addView(rb, params);
			if (i == 0) {
				rb.setChecked(true);
			}
		}
	}

	/**
	 * 设置标签栏高度
	 * 
	 * @param mHeight
	 */
	public void setmHeight(int mHeight) {
		// Read by onMeasure; 0 brings back the default height.
		this.height = mHeight;
	}

	public int getmHeight() {
		return height;
	}

	public boolean isHaveLine() {
		return haveLine;
	}
}
