/*
 * Activity that picks a date on year, month and day wheels and returns it as result extras.
 * onCreate fills 60 year labels counting back from the current year, plus January's day labels,
 * before init binds them to the wheels. When the year or month wheel stops, the day labels are
 * rebuilt for that month. Confirm strips the unit character from each label and returns the joined
 * numbers. An "online" extra preselects the fourth year and hides the day wheel.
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

public class MyDatePickerDialog<E> extends Activity implements View.OnClickListener {
    private Button mButtonCanel, mButtonOk;
    private WheelView mWheelView1, mWheelView2, mWheelView3;
    /**
     * Year labels; index 0 is the current year and index 59 is 59 years earlier.
     */
    private String[] value1 = new String[60];
    private final String[] value2 = new String[]{"1月", "2月", "3月", "4月", "5月",
            "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
    private String[] value3 = new String[]{};
    private Calendar calendar;
    private OnItemPickListener OnItemPickListener;
    private String date;
    private String title;

    private boolean isOnline;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Sets the 1st of the month (month is 1-based, Calendar's is 0-based) and rolls the day back
     * by one, which wraps to the month's last day without changing the month; February 2024 gives
     * 29.
     */
    private int getDaysByYearMonth(int year, int month) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    private void init() {
        mButtonCanel = (Button) findViewById(R.id.button_cancel);

        findViewById(R.id.tv_close).setOnClickListener(this);
        ((TextView) findViewById(R.id.textview_title)).setText(title);
        mButtonOk = (Button) findViewById(R.id.button_confirm);
        mButtonOk.setOnClickListener(this);
        mButtonCanel.setOnClickListener(this);
        mWheelView1 = (WheelView) findViewById(R.id.wheelview1);
        mWheelView1.setAdapter(new ArrayWheelAdapter<String>(value1));
        mWheelView1.setCyclic(false);
        mWheelView1.setCurrentItem(0);
        mWheelView1.setVisibleItems(5);
        mWheelView1.addScrollingListener(mWheelScrollListener);
        mWheelView2 = (WheelView) findViewById(R.id.wheelview2);
        mWheelView2.setAdapter(new ArrayWheelAdapter<String>(value2));
        mWheelView2.setCyclic(false);
        mWheelView2.setCurrentItem(0);
        mWheelView2.setVisibleItems(5);
        mWheelView2.addScrollingListener(mWheelScrollListener);
        mWheelView3 = (WheelView) findViewById(R.id.wheelview3);
        mWheelView3.setAdapter(new ArrayWheelAdapter<String>(value3));
        mWheelView3.setCyclic(false);
        mWheelView3.setCurrentItem(0);
        mWheelView3.setVisibleItems(5);
        mWheelView3.addScrollingListener(mWheelScrollListener);
        // Online mode starts on index 3, three years before the current one; the hidden day wheel
        // stays on its first label, so confirm reports day 1.
        if (isOnline) {
            mWheelView1.setCurrentItem(3);
            mWheelView3.setVisibility(View.GONE);
            findViewById(R.id.wheelview4).setVisibility(View.GONE);
        }
    }

    private void initDay(int year, int month) {
        int mDay = getDaysByYearMonth(year, month);

        int dayLen = mDay;
        value3 = new String[dayLen];
        for (int j = 0; j < dayLen; j++) {
            value3[j] = (j + 1) + "日";
        }

    }

    /**
     * Each pass reads the year and then steps the shared calendar back one year, leaving it 60
     * years back; getDaysByYearMonth sets the year itself, so later calls are unaffected.
     */
    private void initYear() {
        for (int i = 0; i < 60; i++) {
            int year = calendar.get(Calendar.YEAR);
            if (i == 0)
                initDay(year, 1);
            value1[i] = year + "年";
            calendar.add(Calendar.YEAR, -1);
        }
    }

    public OnItemPickListener getOnItemPickListener() {
        return OnItemPickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
            case R.id.button_cancel:
                finish();
                break;
            case R.id.button_confirm:
                // Each label loses its last character, so 2024年, 2月 and 29日 give date 2024-2-29
                // and date1 2024-2, with no zero padding.
                String year = value1[mWheelView1.getCurrentItem()];
                year = year.substring(0, year.length() - 1);
                String month = value2[mWheelView2.getCurrentItem()];
                month = month.substring(0, month.length() - 1);
                String day = value3[mWheelView3.getCurrentItem()];
                day = day.substring(0, day.length() - 1);
                Intent intent = new Intent();
                intent.putExtra("date", year + "-" + month + "-" + day);
                intent.putExtra("date1", year + "-" + month);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_date_pick);
        // The calendar must exist before initYear, which must fill value1 and value3 before init
        // builds the wheel adapters from them.
        calendar = Calendar.getInstance();
        initYear();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        date = intent.getStringExtra("date");

        isOnline = intent.getBooleanExtra("online", false);

        init();
    }

    public void setOnItemPickListener(OnItemPickListener OnItemPickListener) {
        this.OnItemPickListener = OnItemPickListener;
    }

    private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Only year and month change the day count. A new adapter is needed because initDay
            // replaces value3 with a new array, and the day resets to the 1st so no index past the
            // new month's end remains.
            if (wheel == mWheelView3)
                return;
            int yearIndex = mWheelView1.getCurrentItem();
            int monthIndex = mWheelView2.getCurrentItem();
            String str1 = value1[yearIndex];
            str1 = str1.substring(0, str1.length() - 1);
            String str2 = value2[monthIndex];
            str2 = str2.substring(0, str2.length() - 1);
            initDay(Integer.valueOf(str1), Integer.valueOf(str2));
            mWheelView3.setAdapter(new ArrayWheelAdapter<String>(value3));
            mWheelView3.setCurrentItem(0);
        }
    };

    public interface OnItemPickListener {
        void onItemPick(int id, String date, Object data);
    }
}
