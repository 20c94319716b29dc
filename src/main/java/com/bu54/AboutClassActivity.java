/*
 * Builds the teacher's timetable as one text row per weekly slot. onCreate reads the TeacherDetail
 * extra first, because both the name label and the fallback request call methods on it. A schedule
 * passed in the intent is shown directly. Otherwise requestSchedule fetches the course list and
 * wraps it with CourseSchedule.fromTeacherCourseDetails. Both paths end in showSchedule, so a
 * failed request shows the same empty state as a schedule with no slots.
 */
package com.bu54;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.activity.BaseActivity;
import com.bu54.bean.CourseSchedule;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CustomActionbar;

import java.util.ArrayList;

/**
 * The teacher's course timetable (课程表约课): every published weekly slot of the teacher's
 * courses. Reads "teacher_detail" (TeacherDetail, required) and "course_schedule_data"
 * (CourseSchedule); without a schedule it loads the teacher's courses from
 * api/second/teacher/course/info/.
 */
public class AboutClassActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Indexed by week - 1, so week 1 gives Monday and week 7 gives Sunday.
	 */
	private static final String[] WEEK_NAMES = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private CustomActionbar mcustab = new CustomActionbar();
	private ListView mListView;
	private TextView mTextViewEmpty;
	private TeacherDetail teacherDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_class);
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("课程表约课");
		mcustab.getleftlay().setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview_schedule);
		mTextViewEmpty = (TextView) findViewById(R.id.textview_schedule_empty);
		// Both the name label below and requestSchedule call methods on this object.
		teacherDetail = (TeacherDetail) getIntent().getSerializableExtra("teacher_detail");
		((TextView) findViewById(R.id.textview_teacher_name)).setText(teacherDetail.getcName());
		CourseSchedule schedule = (CourseSchedule) getIntent().getSerializableExtra("course_schedule_data");
		if (schedule != null) {
			showSchedule(schedule);
		} else {
			requestSchedule();
		}
	}

	private void requestSchedule() {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		// The request body is only the teacher's user id.
		zJsonRequest.setData(teacherDetail.getUserId());
		showProgressDialog();
		HttpUtils_2.httpPost(this, "api/second/teacher/course/info/", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				// The response is cast to a list of course details and wrapped into a
				// CourseSchedule, so the network case is rendered the same way as a schedule
				// passed in the intent.
				showSchedule(CourseSchedule.fromTeacherCourseDetails((ArrayList) object));
			}

			@Override
			public void onError(int status, String msg) {
				super.onError(status, msg);
				// Passing null makes showSchedule render zero rows and show the empty hint rather
				// than leaving the list blank.
				showSchedule(null);
			}

			@Override
			public void onFinshed(int status, Object object) {
				super.onFinshed(status, object);
				// Closes the progress dialog that was opened just before the post.
				dismissProgressDialog();
			}
		});
	}

	/** One row per weekly slot, e.g. "周二 8:00-10:00". A null schedule shows the empty hint. */
	private void showSchedule(CourseSchedule schedule) {
		ArrayList<String> rows = new ArrayList<String>();
		// A null schedule and a schedule without course details both leave rows empty.
		if (schedule != null && schedule.getCourseDetails() != null) {
			for (Object detail : schedule.getCourseDetails()) {
				// Each detail is cast to TeacherCourseDetailVO, and a detail with no slot list
				// adds no rows.
				ArrayList<CourseScheduleVO> slots = ((TeacherCourseDetailVO) detail).getSchedules();
				if (slots == null) {
					continue;
				}
				for (CourseScheduleVO slot : slots) {
					// Example: week 2, start 8 and end 10 give "周二 8:00-10:00". Hours are whole
					// numbers with ":00" appended, and a week outside 1..7 leaves the row starting
					// with a space.
					rows.add(weekName(slot.getWeek()) + " " + slot.getStartHour() + ":00-" + slot.getEndHour() + ":00");
				}
			}
		}
		// The hint is visible exactly when no row was produced.
		mTextViewEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		// A new adapter on each call replaces earlier rows instead of appending to them.
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	private String weekName(Integer week) {
		// Null or any value outside 1..7 maps to an empty name instead of an out-of-range array
		// index.
		if (week != null && week >= 1 && week <= 7) {
			return WEEK_NAMES[week - 1];
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The action bar's back area is the only click handled, and it closes the screen.
		case R.id.ab_standard_leftlay:
			finish();
			break;
		default:
			break;
		}
	}
}
