/*
 * Schedules and cancels course reminders through AlarmManager and keeps a database record per
 * reminder, so a reminder is not set twice. setClock and cancelClock derive a numeric clock id
 * from a course's start time and day, check the record through isClockSetted, then call setAlarm
 * or cancelAlarm. Both build the same broadcast PendingIntent, with that id as the request code.
 */
package com.bu54.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.CourseScheduleVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 制定提醒
 * 
 */
public class AlarmHelper {

	Context context;
	private AlarmManager alarmManger;
	private Calendar calendar;
	private Boolean isCreate = false;

	public AlarmHelper(Context context) {
		this.context = context;
		calendar = Calendar.getInstance();
		alarmManger = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * The reminder fires 30 minutes before the course starts; for example, a 09:00 start gives
	 * 08:30 on that day.
	 */
	private Date createAlarmTime(CourseScheduleVO scheduleVO, Date dayOfWeek) {
		Date alarmTime = WeekDate.fomatScheduleHour2Date(
				scheduleVO.getStartHour(), dayOfWeek);
		return new Date(alarmTime.getTime() - 30 * 60 * 1000);
	}

	/**
	 * True when the database holds a record for this id; setClock and cancelClock rely on it.
	 */
	public Boolean GetAlarmStatue(String clockId) {
		Boolean isCreate = false;
		isCreate = MetaDbManager.getInstance(context).SelectAlarm(clockId);
		return isCreate;
	}

	/**
	 * 取消提醒
	 * 
	 * 
	 */
	public void cancelAlarm(String clockeId, String title, String content) {

		Intent intent = new Intent("com.bu54.alarm");
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		// Matches setAlarm's PendingIntent by action and request code. Extras play no part in that
		// match, so a different title or content still cancels.
		PendingIntent pending = PendingIntent.getBroadcast(context,
				Integer.valueOf(clockeId), intent, 0);
		// 取消警报
		this.alarmManger.cancel(pending);
		MetaDbManager.getInstance(context).DeleteAlarm(clockeId);
	}

	public void cancelClock(CourseScheduleVO scheduleVO, Date dayOfWeek,
			String title, String content) {
		if (this.isClockSetted(scheduleVO, dayOfWeek)) {
			cancelAlarm(createClockId(scheduleVO, dayOfWeek), title, content);
		}
	}

	/**
	 * The id is the course start time minus a fixed reference day, counted in units of 10 seconds,
	 * as text. For example, a start exactly one day after the reference gives 86,400,000 / 10,000
	 * = "8640". It returns null if the reference fails to parse. The same course and day always
	 * give the same id, which setAlarm uses as the request code.
	 */
	public String createClockId(CourseScheduleVO scheduleVO, Date dayOfWeek) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = null;
		try {
			Date curDate = format.parse("2014-12-5");

			System.out.println(format.format(curDate));
			time = ((WeekDate.fomatScheduleHour2Date(scheduleVO.getStartHour(),
					dayOfWeek).getTime() - curDate.getTime())) / 10000 + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;

	}

	public boolean isClockSetted(CourseScheduleVO scheduleVO, Date dayOfWeek) {
		return GetAlarmStatue(createClockId(scheduleVO, dayOfWeek));
	}

	/**
	 * 设置 提醒
	 * 
	 * @param datetime
	 * @param title
	 * @param content
	 * @param ClockId
	 */

	public void setAlarm(Date datetime, String title, String content,
			String ClockId) {

		Intent intent = new Intent("com.bu54.alarm");
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		PendingIntent pending = PendingIntent.getBroadcast(context,
				Integer.parseInt(ClockId), intent, 0);
		// The record is written before scheduling, so isClockSetted reports the reminder as set.
		MetaDbManager.getInstance(context).insertAlarm(ClockId);
		// RTC fires at the wall-clock time but does not wake a sleeping device; the alarm is
		// delivered once the device wakes.
		this.alarmManger.set(AlarmManager.RTC,
				datetime.getTime(), pending);

	}

	public void setClock(CourseScheduleVO scheduleVO, Date dayOfWeek,
			String title, String content) {
		// Skips courses that are already recorded, so repeated calls do not stack reminders.
		if (!this.isClockSetted(scheduleVO, dayOfWeek)) {
			setAlarm(createAlarmTime(scheduleVO, dayOfWeek), title, content,
					createClockId(scheduleVO, dayOfWeek));
		}
	}
}
