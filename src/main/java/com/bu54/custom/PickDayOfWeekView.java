/*
 * Vertical radio group of seven day buttons, Monday to Sunday, that reports the checked day's
 * index to an optional listener. Each button's id equals its index in views, so onCheckedChanged
 * can look a button up by the checked id. Text colour carries the state: orange when enabled, the
 * hint colour when disabled and white when checked. Disabling and reset keep these colours in
 * step.
 */
package com.bu54.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bu54.R;

import java.util.ArrayList;

/**
 * @category 星期选择界面
 */
public class PickDayOfWeekView extends RadioGroup implements
		RadioGroup.OnCheckedChangeListener {
	/** 各个按钮视图队列 */
	private ArrayList<RadioButton> views = new ArrayList<RadioButton>();
	private OnPickedChangeListener mPickListener;

	public interface OnPickedChangeListener {
		public void OnPickedChanged(int dayId);
	}

	public PickDayOfWeekView(Context context) {
		super(context);
		init(context);
	}

	public PickDayOfWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Recolours every button from its enabled state, which removes the white from the previously
	 * checked one.
	 */
	private void clearCheckedTextColorState() {
		for (RadioButton rb : views) {
			rb.setTextColor(
					rb.isEnabled() ?
							getResources().getColor(R.color.color_orange) :
							getResources().getColor(R.color.text_color_hint));
		}
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		for (int i = 0; i < 7; i++) {
			RadioButton rb = new RadioButton(context);
			// The id doubles as the index into views and as the value reported to the listener, 0
			// for Monday through 6 for Sunday.
			rb.setId(i);
			int radius = getResources().getInteger(
					R.integer.pickday_of_week_radius);
			rb.setLayoutParams(new LayoutParams(radius, radius));
			rb.setButtonDrawable(getResources().getDrawable(
					android.R.color.transparent));
			rb.setTextColor(getResources().getColor(R.color.color_orange));
			// The first and last buttons take the top-corner and bottom-corner backgrounds; the
			// rest take the plain one.
			rb.setBackgroundResource(i == 0 ? R.drawable.selector_background_checkedview_topconner
					: i == 6 ? R.drawable.selector_background_checkedview_bottomconner
							: R.drawable.selector_background_checkedview);
			rb.setGravity(Gravity.CENTER);
			addView(rb);
			views.add(rb);
		}
		((TextView) getChildAt(0)).setText("周一");
		((TextView) getChildAt(1)).setText("周二");
		((TextView) getChildAt(2)).setText("周三");
		((TextView) getChildAt(3)).setText("周四");
		((TextView) getChildAt(4)).setText("周五");
		((TextView) getChildAt(5)).setText("周六");
		((TextView) getChildAt(6)).setText("周日");
		setOnCheckedChangeListener(this);
	}

	/**
	 * @category 禁用所有子按钮
	 */
	public void disableAllChild(){
		// Greys out every child without unchecking it, so a checked button stays checked but loses
		// its white text.
		for (int i = 0; i < getChildCount(); i++) {
			RadioButton rb = (RadioButton) getChildAt(i);
			rb.setEnabled(false);
			rb.setTextColor(getResources().getColor(R.color.text_color_hint));
		}
	}

	/**
	 * @param index
	 *            （0-6）
	 * @category 禁用单个按钮
	 */
	public void disableChild(int index){
		RadioButton rb = (RadioButton) getChildAt(index);
		rb.setEnabled(false);
		rb.setTextColor(getResources().getColor(R.color.text_color_hint));
	}
	
	public OnPickedChangeListener getOnPickedChangeListener() {
		return mPickListener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Restores the base colours and marks the checked button white before reporting the day
		// index.
		clearCheckedTextColorState();
		views.get(checkedId).setTextColor(getResources().getColor(R.color.white));
		if (mPickListener != null) {
			mPickListener.OnPickedChanged(checkedId);
		}
	}
	
	/**
	 * 重置控件，恢复为默认值
	 */
	public void reset(){
		// Unchecks through the group with the listener off, so no pick is reported and the group
		// keeps no checked id; then re-enables and unchecks every button and restores the orange
		// text.
		setOnCheckedChangeListener(null);
		clearCheck();
		setOnCheckedChangeListener(this);
		for (int i = 0; i < getChildCount(); i++) {
			RadioButton rb = (RadioButton) getChildAt(i);
			rb.setEnabled(true);
			rb.setChecked(false);
			rb.setTextColor(getResources().getColor(R.color.color_orange));
		}
	}

	public void setOnPickedChangeListener(OnPickedChangeListener mPickListener) {
		this.mPickListener = mPickListener;
	}
}
