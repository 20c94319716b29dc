/*
 * Builds a picker dialog and shows it at once, anchored to the bottom at full screen width. Its
 * content depends on the type constant: a grade wheel, gender buttons, a year/month/day wheel set
 * with an optional time-of-day wheel, or a bank-name wheel. Each constructor stores its arguments
 * and calls initView, which inflates the layout, fills it through initVolue and shows the dialog.
 * In date mode the scroll listener, initFMonth and initFDay share the arrays value1 to value3 and
 * the calendar field to keep the month and day lists within allowed ranges. Clicks report the
 * choice through MyDialogListener and then dismiss the dialog.
 */
package com.bu54.custom;

import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.data.DataCenter;
import com.bu54.view.CustomDialog;

import java.util.Calendar;

public class MyCChooseDialog implements View.OnClickListener {
    private BaseActivity mContext;
    private CustomDialog dialog;
    private TextView tvTitle;
    private TextView tvCancle;
    private TextView tvConfirm;
    private TextView tvBottomCancle;
    private RelativeLayout tvTopLayout;
    private LinearLayout view;
    private WheelView mWheelView;
    private int dialogType;
    public static final int STUDENT_GRADE = 1;
    public static final int STUDENT_GENDER = 2;
    public static final int STUDENT_BIRTHDAY = 3;
    private LinearLayout llCustom;
    public static final int BANKCARD_TYPE = 4;
    /**
     * onClick reads this array by wheel position, so its order must match the adapter built from
     * it.
     */
    private static String[] banks = {"中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "北京银行", "招商银行"
            , "中国光大银行", "广发银行", "华夏银行", "交通银行", "中国民生银行", "平安银行", "浦发银行", "兴业银行", "中国邮政储蓄银行"
            , "中信银行"};
    public MyDialogListener mDLListener;
    private WheelView mWheelView1;
    private WheelView mWheelView2;
    private WheelView mWheelView3;
    private WheelView mWheelView4;
    private String fromType;
    /**
     * Rebuilds the dependent lists when a wheel stops. After a year change, months are recomputed
     * for that year and days for the first listed month. After a month change, only the days are
     * recomputed. The day and time wheels also register this listener but change nothing.
     */
    private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            if (wheel == mWheelView1) {
                boolean tag = false;
                if (!TextUtils.isEmpty(fromType)
                        && "AskPhoneActivity".equals(fromType)) {
                    tag = true;
                }
                int item = mWheelView1.getCurrentItem();
                String value = value1[item];
                // Drops the one-character unit suffix before parsing; Integer.valueOf throws if
                // the entry format changes.
                value = value.substring(0, value.length() - 1);
                Integer year = Integer.valueOf(value);
                initFMonth(year, tag);
                // initFMonth replaces value2 with a new array, so a fresh adapter is needed for
                // the wheel to see it.
                mWheelView2.setAdapter(new ArrayWheelAdapter<String>(value2));
                // Resets to the first entry because the new month list can be shorter than the old
                // position. For example, in appointment mode in the current year with March as
                // today's month, only months 3 to 12 remain (10 entries).
                mWheelView2.setCurrentItem(0);
                int position = mWheelView2.getCurrentItem();
                String month = value2[position];
                month = month.substring(0, month.length() - 1);
                Integer myMonth = Integer.valueOf(month);
                initFDay(year, myMonth, tag);
                mWheelView3.setAdapter(new ArrayWheelAdapter<String>(value3));
                mWheelView3.setCurrentItem(0);
            } else if (wheel == mWheelView2) {
                boolean tag = false;
                if (!TextUtils.isEmpty(fromType)
                        && "AskPhoneActivity".equals(fromType)) {
                    tag = true;
                }
                int positionMonth = mWheelView2.getCurrentItem();
                String month = value2[positionMonth];
                month = month.substring(0, month.length() - 1);
                Integer myMonth = Integer.valueOf(month);
                int positionYear = mWheelView1.getCurrentItem();
                String year = value1[positionYear];
                year = year.substring(0, year.length() - 1);
                Integer myYear = Integer.valueOf(year);
                initFDay(myYear, myMonth, tag);
                mWheelView3.setAdapter(new ArrayWheelAdapter<String>(value3));
                mWheelView3.setCurrentItem(0);
            }
        }
    };
    /**
     * Holds "today" for every range limit. It is only assigned in birthday mode, so initFMonth and
     * initFDay must not run in the other modes.
     */
    private Calendar calendar;
    /**
     * Year labels for the first wheel. onClick and the listener index it with the wheel position.
     */
    private String[] value1;
    private String[] value2 = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月",
            "12月"};
    /**
     * Empty until initFDay fills it, which initYear does before the day wheel is built.
     */
    private String[] value3 = new String[0];
    private String[] value4 = new String[]{"上午", "下午", "晚上"};
    private Object ojbect;

    public MyCChooseDialog(BaseActivity activity, MyDialogListener myDialogListener, int type) {
        this.mContext = activity;
        this.dialogType = type;
        setMyDLListener(myDialogListener);
        initView();
    }

    public MyCChooseDialog(BaseActivity activity, MyDialogListener myDialogListener, int type, String fromType) {
        this.mContext = activity;
        this.dialogType = type;
        this.fromType = fromType;
        setMyDLListener(myDialogListener);
        initView();
    }

    /**
     * Setting dialog to null makes later calls do nothing, so a second click cannot dismiss twice.
     */
    private void cancleD() {
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Constructing the object is enough to show the dialog; callers make no separate show call.
     */
    private void initView() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        view = (LinearLayout) View.inflate(mContext,
                R.layout.my_choose_diglog, null);
        mWheelView = (WheelView) view.findViewById(R.id.wheelview);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvBottomCancle = (TextView) view.findViewById(R.id.tv_bottom_cancle);
        tvTopLayout = (RelativeLayout) view.findViewById(R.id.tv_top);
        llCustom = (LinearLayout) view.findViewById(R.id.ll_custom);
        tvCancle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvBottomCancle.setOnClickListener(this);
        // Runs before setContentView so the inflated view already holds its wheels or buttons when
        // the dialog is created.
        initVolue();
        builder.setContentView(view);
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // A factor of 1.0 makes the dialog exactly as wide as the display.
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
        window.setAttributes(p);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void initVolue() {
        // Sets the default header state first; only the gender branch overrides it.
        tvTopLayout.setVisibility(View.VISIBLE);
        tvBottomCancle.setVisibility(View.GONE);

        if (STUDENT_GRADE == dialogType) {
            mWheelView.setVisibility(View.VISIBLE);
            tvTitle.setText("请选择年级");
            mWheelView.setAdapter(new ArrayWheelAdapter<String>(
                    getSdtudentGrad()));
            mWheelView.setVisibleItems(5);
        } else if (STUDENT_GENDER == dialogType) {
            // Gender mode swaps the header, with its cancel and confirm buttons, for the bottom
            // cancel button. The choice is then made by tapping a gender option directly.
            tvTopLayout.setVisibility(View.GONE);
            mWheelView.setVisibility(View.GONE);
            tvBottomCancle.setVisibility(View.VISIBLE);
            View view = View.inflate(mContext, R.layout.layout_gender_new, null);
            View tvWoman = view.findViewById(R.id.tv_woman);
            tvWoman.setOnClickListener(this);
            View tvMan = view.findViewById(R.id.tv_man);
            tvMan.setOnClickListener(this);
            llCustom.addView(view);
        } else if (STUDENT_BIRTHDAY == dialogType) {
            tvTitle.setText("请选择出生年月日");
            calendar = Calendar.getInstance();
            if (calendar == null)
                return;
            // Appointment mode offers this year and next; every other caller gets 60 past years.
            if (!TextUtils.isEmpty(fromType) && "AskPhoneActivity".equals(fromType)) {//电话咨询预约
                tvTitle.setText("请选择预约时间");
                boolean add1 = true;
                initYear(add1);
            } else {
                boolean add1 = false;
                initYear(add1);
            }
            if (value1 == null || value1.length == 0)
                return;
            View view = View.inflate(mContext, R.layout.layout_mychoose_wheel, null);
            mWheelView1 = (WheelView) view.findViewById(R.id.wheelview1);
            mWheelView1.setAdapter(new ArrayWheelAdapter<String>(value1));
            mWheelView1.setCyclic(false);
            mWheelView1.setCurrentItem(0);
            mWheelView1.setVisibleItems(5);
            mWheelView1.addScrollingListener(mWheelScrollListener);
            mWheelView2 = (WheelView) view.findViewById(R.id.wheelview2);
            mWheelView2.setAdapter(new ArrayWheelAdapter<String>(value2));
            mWheelView2.setCyclic(false);
            mWheelView2.setCurrentItem(0);
            mWheelView2.setVisibleItems(5);
            mWheelView2.addScrollingListener(mWheelScrollListener);
            mWheelView3 = (WheelView) view.findViewById(R.id.wheelview3);
            mWheelView3.setAdapter(new ArrayWheelAdapter<String>(
                    value3));
            mWheelView3.setCyclic(false);
            mWheelView3.setCurrentItem(0);
            mWheelView3.setVisibleItems(5);
            mWheelView3.addScrollingListener(mWheelScrollListener);
            // Calls the listener by hand so the month and day lists match the first year entry. In
            // the default mode that is the current year, so months run from 1 to the current month
            // and days cover all of January. This replaces the current-month days that initYear
            // had computed.
            mWheelScrollListener.onScrollingFinished(mWheelView1);
            // Hides the day and time wheels. onClick still reads the hidden day wheel, so its
            // first entry is used as the day.
            if (!TextUtils.isEmpty(fromType) && "OnlineAskFirstActivity".equals(fromType)) {
                mWheelView1.setCurrentItem(0);
                mWheelView3.setVisibility(View.GONE);
                view.findViewById(R.id.wheelview4).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fromType)
                    && "AskPhoneActivity".equals(fromType)) {
                      // mWheelView4 is only created under this condition, and onClick reads it
                      // only under the same check.
                      view.findViewById(R.id.wheelview4).setVisibility(View.VISIBLE);
                mWheelView4 = (WheelView) view.findViewById(R.id.wheelview4);
                mWheelView4.setAdapter(new ArrayWheelAdapter<String>(value4));
                mWheelView4.setCyclic(false);
                mWheelView4.setCurrentItem(0);
                mWheelView4.setVisibleItems(5);
                mWheelView4.addScrollingListener(mWheelScrollListener);
            }
            llCustom.addView(view);
        } else if (BANKCARD_TYPE == dialogType) {
            mWheelView.setVisibility(View.VISIBLE);
            tvTitle.setText("请选择银行名称");
            mWheelView.setAdapter(new ArrayWheelAdapter<String>(banks));
            mWheelView.setVisibleItems(5);
        }
    }

    /**
     * Both branches also prefill value2 and value3 for the current year and month, so each wheel
     * has data when it is first built.
     */
    private void initYear(boolean add) {
        if (add) {
            value1 = new String[2];
            int myYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH) + 1;
            initFMonth(myYear, add);
            initFDay(myYear, mMonth, add);
            value1[0] = myYear + "年";
            value1[1] = (myYear + 1) + "年";
        } else {
            // Index 0 is the current year and index 59 is 59 years earlier. A separate Calendar is
            // stepped back so the shared calendar stays on today.
            value1 = new String[60];
            Calendar c = Calendar.getInstance();
            for (int i = 0; i < 60; i++) {
                int year = c.get(Calendar.YEAR);
                value1[i] = year + "年";
                c.add(Calendar.YEAR, -1);
            }
            int myYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH) + 1;
            initFMonth(myYear, add);
            initFDay(myYear, mMonth, add);
        }

    }

    private String[] getSdtudentGrad() {
        // Reads DataCenter.studentGrade again on each call. onClick therefore maps the wheel
        // position correctly only while that list is unchanged since the dialog opened.
        String[] title = new String[DataCenter.studentGrade.size()];
        for (int i = 0; i < DataCenter.studentGrade.size(); i++) {
            title[i] = DataCenter.studentGrade.get(i).getValue();
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both cancel buttons dismiss without calling the listener.
        if (id == R.id.tv_cancle || id == R.id.tv_bottom_cancle) {
            cancleD();
            return;
        } else if (id == R.id.tv_woman) {
            mDLListener.changeStudentGender("F");
            cancleD();
        } else if (id == R.id.tv_man) {
            mDLListener.changeStudentGender("M");
            cancleD();
        } else if (id == R.id.tv_confirm) {
            if (STUDENT_GRADE == dialogType) {
                int position = mWheelView.getCurrentItem();
                // Sends the grade text, not an index.
                mDLListener.changeStudentAge(getSdtudentGrad()[position]);
                cancleD();
            } else if (STUDENT_BIRTHDAY == dialogType) {
                int position1 = mWheelView1.getCurrentItem();
                String myYear = value1[position1];
                myYear = myYear.substring(0, myYear.length() - 1);

                int position2 = mWheelView2.getCurrentItem();
                String myMonth = value2[position2];
                myMonth = myMonth.substring(0, myMonth.length() - 1);

                int position3 = mWheelView3.getCurrentItem();
                String myDay = value3[position3];
                myDay = myDay.substring(0, myDay.length() - 1);
                if (!TextUtils.isEmpty(fromType)
                        && "AskPhoneActivity".equals(fromType)) {
                    int position4 = mWheelView4.getCurrentItem();
                    String myTime = value4[position4];
                    // Builds "year-month-day time". The parts are not zero-padded, so month 3 and
                    // day 5 yield "-3-5".
                    mDLListener.changeStudentBirthday(myYear + "-" + myMonth
                            + "-" + myDay + " " + myTime);
                } else {
                    mDLListener.changeStudentBirthday(myYear + "-" + myMonth
                            + "-" + myDay);
                }

                cancleD();
            } else if (BANKCARD_TYPE == dialogType) {
                int position = mWheelView.getCurrentItem();
                // Bank names go through the same changeStudentAge callback as grades.
                mDLListener.changeStudentAge(banks[position]);
                cancleD();
            }
        }
    }

    /**
     * 根据年 、月 获取对应的月份 天数
     */

    private int getDaysByYearMonth(int year, int month) {

        // Sets the first day of the month, then rolls the date back by one. roll wraps within the
        // month without changing it, so the result is the last day, for example 29 for February of
        // a leap year.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }

    public void setData(Object ojbect) {
        this.ojbect = ojbect;
    }

    public void setMyDLListener(MyDialogListener myDLListener) {
        this.mDLListener = myDLListener;
    }

    private void initFDay(int year, int month, boolean add) {

        // Limits come from the calendar captured when the dialog opened, not from the moment of
        // the call.
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int maxDay = getDaysByYearMonth(year, month);
        boolean isDone = false;
        if (add) {
            if (year == mYear && month == mMonth) {
                isDone = true;
                // In appointment mode the list runs from today to the month's end. For example, on
                // day 20 of a 30-day month: 30 - 20 + 1 = 11 entries, from 20 to 30.
                int length = maxDay - mDay;
                length = length + 1;
                String[] item = new String[length];
                for (int i = 0; i < item.length; i++) {
                    item[i] = (mDay + i) + "日";
                }
                value3 = item;
            }
        } else {
            if (year == mYear && month == mMonth) {
                isDone = true;
                // In birthday mode the current month ends at today, so future days cannot be
                // picked.
                String[] item = new String[mDay];
                for (int i = 0; i < item.length; i++) {
                    item[i] = (1 + i) + "日";
                }
                value3 = item;
            }
        }
        // Any other year or month gets the full month from getDaysByYearMonth.
        if (!isDone) {
            String[] item = new String[maxDay];
            for (int i = 0; i < item.length; i++) {
                item[i] = (1 + i) + "日";
            }
            value3 = item;
        }

    }

    private void initFMonth(int year, boolean add) {
        int mYear1 = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the offsets below add 1 to produce labels.
        int mMonth1 = calendar.get(Calendar.MONTH);
        boolean isDone = false;
        if (add) {
            if (year == mYear1) {
                isDone = true;
                // For example, with MONTH = 2 (March) there are 12 - 2 = 10 entries, from 1 + 0 +
                // 2 = 3 up to 12.
                String[] item = new String[12 - mMonth1];
                for (int i = 0; i < item.length; i++) {
                    item[i] = (1 + i + mMonth1) + "月";
                }
                value2 = item;
            }
        } else {
            if (year == mYear1) {
                isDone = true;
                // With MONTH = 2 this gives 3 entries, 1 to 3, so birthdays stop at the current
                // month.
                String[] item = new String[mMonth1 + 1];
                for (int i = 0; i < item.length; i++) {
                    item[i] = (1 + i) + "月";
                }
                value2 = item;
            }
        }
        if (!isDone) {
            String[] item = new String[12];
            for (int i = 0; i < item.length; i++) {
                item[i] = (1 + i) + "月";
            }
            value2 = item;
        }
    }
}
