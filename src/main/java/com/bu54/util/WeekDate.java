package com.bu54.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the weekly course schedule.
 */
public class WeekDate {

    /**
     * The given day at the schedule's start hour (0-23), on the hour.
     */
    public static Date fomatScheduleHour2Date(Integer hour, Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, hour == null ? 0 : hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
