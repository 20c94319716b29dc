/*
 * Activity that lets the user pick a date, from today through the end of next year, plus a period
 * of the day, and returns it as the activity result. onCreate snapshots the current time, fills
 * the year, month and day arrays relative to it, reads the intent extras, then binds four wheels
 * to the arrays. Scrolling the year rebuilds months and days; scrolling the month rebuilds days.
 * Confirm strips the unit suffixes from the selected entries and returns "year-month-day period"
 * and "year-month" with RESULT_OK. The value arrays are shared by the scroll listener and onClick
 * and must match what each wheel's adapter holds.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bu54.R;

import java.util.Calendar;

/**
 * 日期选择的
 * 
 * @param <E>
 *
 */

public class DatePickerDialog<E> extends Activity implements View.OnClickListener {

	/**
	 * Exactly two entries, the current year and the next, filled by initYear.
	 */
	private String[] value1 = new String[2]; // 年份
	private final String[] value2Normal = { "1月", "2月", "3月", "4月", "5月", "6月", "7月",
			"8月", "9月", "10月", "11月", "12月" }; // 正常
	/**
	 * Replaced by initMonth; for the current year it starts at the current month.
	 */
	private String[] value2 = new String[0]; // 月份
	private String[] value3 = new String[0]; // 天
	private String[] value4 = new String[] { "上午","下午","晚上" };

	private Button mButtonOk, mButtonCanel;
	private WheelView mWheelView1, mWheelView4;
	private WheelView mWheelView2, mWheelView3;
	private OnItemPickListener OnItemPickListener;

	private String date;
	private String title;
	private boolean isOnline;

	private Calendar calendar;

	public OnItemPickListener getOnItemPickListener() {
		return OnItemPickListener;
	}

	public void setOnItemPickListener(OnItemPickListener OnItemPickListener) {
		this.OnItemPickListener = OnItemPickListener;
	}

	/**
	 * Needs initYear to have run, because each adapter wraps the array as it is now. Each wheel
	 * starts at index 0, the earliest allowed value.
	 */
	private void init() {

		mButtonCanel = (Button) findViewById(R.id.button_cancel);
		findViewById(R.id.tv_close).setOnClickListener(this);
		((TextView) findViewById(R.id.textview_title)).setText(title);
		mButtonOk = (Button) findViewById(R.id.button_confirm);
		mButtonOk.setOnClickListener(this);
		mButtonCanel.setOnClickListener(this);

		/* 第一个循环滚动视图 */
		mWheelView1 = (WheelView) findViewById(R.id.wheelview1);
		mWheelView1.setAdapter(new ArrayWheelAdapter<String>(value1));
		mWheelView1.setCyclic(false);
		mWheelView1.setCurrentItem(0);// 初始化时显示的数据
		mWheelView1.setVisibleItems(5);// 设置显示多少列
		mWheelView1.addScrollingListener(mWheelScrollListener);
		/* 第二个循环滚动视图 */
		mWheelView2 = (WheelView) findViewById(R.id.wheelview2);
		mWheelView2.setAdapter(new ArrayWheelAdapter<String>(value2));
		mWheelView2.setCyclic(false);
		mWheelView2.setCurrentItem(0);// 初始化时显示的数据
		mWheelView2.setVisibleItems(5);// 设置显示多少列
		mWheelView2.addScrollingListener(mWheelScrollListener);
		/* 第三个循环滚动视图 */
		mWheelView3 = (WheelView) findViewById(R.id.wheelview3);
		mWheelView3.setAdapter(new ArrayWheelAdapter<String>(value3));
		mWheelView3.setCyclic(false);
		mWheelView3.setCurrentItem(0);// 初始化时显示的数据
		mWheelView3.setVisibleItems(5);// 设置显示多少列
		mWheelView3.addScrollingListener(mWheelScrollListener);
		/* 第四个循环滚动视图 */
		mWheelView4 = (WheelView) findViewById(R.id.wheelview4);
		mWheelView4.setAdapter(new ArrayWheelAdapter<String>(value4));
		mWheelView4.setCyclic(false);
		mWheelView4.setCurrentItem(0);// 初始化时显示的数据
		mWheelView4.setVisibleItems(5);// 设置显示多少列
		mWheelView4.addScrollingListener(mWheelScrollListener);
		
		// The month wheel is only hidden; its current index is still read on confirm.
		if(isOnline){
			mWheelView2.setVisibility(View.GONE);
		}
	}

	private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if(wheel == mWheelView1){
			    int index1= mWheelView1.getCurrentItem();
			    // The suffix is stripped and the rest parsed as a number, so every entry must be
			    // digits followed by 年.
			    String date_arr1[] = value1[index1].split("年");
			    String year = date_arr1[0];
			    initMonth(Integer.valueOf(year));
				mWheelView2.setAdapter(new ArrayWheelAdapter<String>(value2));
				mWheelView2.setCurrentItem(0);
			}
	
			// Scrolling the year or month wheel rebuilds the days and resets the day to its
			// first entry. The day and time wheels keep it.
			if(wheel == mWheelView1 || wheel == mWheelView2){				
			    int index1= mWheelView1.getCurrentItem();
			    int index2= mWheelView2.getCurrentItem();
			    String date_arr1[] = value1[index1].split("年");
			    String year = date_arr1[0];
			    String date_arr2[] = value2[index2].split("月");
			    String month = date_arr2[0];
			    
			    initDay(Integer.valueOf(year),Integer.valueOf(month));
				mWheelView3.setAdapter(new ArrayWheelAdapter<String>(value3));
				mWheelView3.setCurrentItem(0);
			}
			
		}
	};

	private void initYear() {
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;

		initMonth(currentYear);
		initDay(currentYear,currentMonth);
		
		value1[0] = currentYear + "年";
		value1[1] = (currentYear + 1) + "年";
	}
	
	/**
	 * Example: in June, Calendar.MONTH is 5, so the current year gets 12-5 = 7 entries, 6月 through
	 * 12月. Any other year gets all twelve.
	 */
	private void initMonth(int year) {
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);

		if (year == currentYear) {
			value2 = new String[12 - currentMonth];
			for (int i = 0; i < value2.length; i++) {
				value2[i] = (i + currentMonth + 1) + "月";
			}
		} else {
			value2 = value2Normal;
		}
	}

	private void initDay(int year, int month) {
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DATE);
		int day = getDaysByYearMonth(year, month);
		if (year == currentYear && month == currentMonth) {
			// Example: in a 30-day month with today the 28th, the length is 30-28+1 = 3, giving
			// 28日, 29日 and 30日. Today is included.
			value3 = new String[day - currentDay + 1];
			for (int i = 0; i < value3.length; i++) {
				value3[i] = (i + currentDay) + "日";
			}
		} else {
			value3 = new String[day];
			for (int i = 0; i < day; i++) {
				value3[i] = (i + 1) + "日";
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_confirm:
		    int index1= mWheelView1.getCurrentItem();
		    int index2= mWheelView2.getCurrentItem();
		    int index3= mWheelView3.getCurrentItem();
		    int index4= mWheelView4.getCurrentItem();
		    
			// Example: selections 5月, 9日 and 下午 give date "year-5-9 下午" and date1 "year-5".
			// Numbers are not zero-padded.
			String date_arr1[] = value1[index1].split("年");
			String year = date_arr1[0];
			String date_arr2[] = value2[index2].split("月");
			String month = date_arr2[0];
			String date_arr3[] = value3[index3].split("日");
			String day = date_arr3[0];
			String time = value4[index4];
			
			Intent data = new Intent();
			data.putExtra("date",  year + "-" + month + "-" + day +" "+time);
			data.putExtra("date1",  year + "-" + month);
			
			// The caller reads the "date" and "date1" extras from the result intent.
			setResult(RESULT_OK,data);
			finish();

			break;

		case R.id.tv_close:
		case R.id.button_cancel:
			finish();
			break;
		}
	}

	// 获取指定年月的天数
	private int getDaysByYearMonth(int year, int month) {

		// Setting day 1 and then rolling DATE by -1 wraps within the month to its last day without
		// changing the month. For example, February in a leap year gives 29.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DATE, 1);
		cal.roll(Calendar.DATE, -1);
		return cal.get(Calendar.DATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_date_pick);

		// Taken once, so every "current" comparison uses the moment the activity opened.
		calendar = Calendar.getInstance();
		// Must precede init so the wheels are bound to filled arrays.
		initYear();

		Intent data = getIntent();
		// The title fills the header. "online" true hides the month wheel. "date" is read but not
		// used by the shown code.
		title = data.getStringExtra("title");
		date = data.getStringExtra("date");
		isOnline = data.getBooleanExtra("online", false);
		init();
	}

	public interface OnItemPickListener {
		public void onItemPick(int position, String text, Object data);
	}
}
