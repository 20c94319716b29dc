/*
 * Click listener that drops any click arriving within 500 ms of the last accepted click and
 * forwards the rest to onNotMoreClick.
 */
package com.bu54.interfaces;

import android.view.View;

import java.util.Calendar;

public class OnNotMoreClickListener implements View.OnClickListener {

	public static final int MIN_CLICK_DELAY_TIME = 500;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// The comparison is strict, so a click exactly 500 ms after the last accepted one is also
		// dropped.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNotMoreClick(v);
		}
	}

	public void onNotMoreClick(View v) {

	}
}
