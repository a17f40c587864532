/*
 * Builds Calendar values from the current time in the default time zone: now, an offset in
 * minutes, or a fixed time today or tomorrow.
 */
package com.galnorel.twisohu.utils;

import java.util.Calendar;

/**
 * 闹铃时间的计算
 */
public class CalendarUtil {

	public static Calendar getCurrentTime() {
		return Calendar.getInstance();
	}

	public static int getHourOfDay() {
		return getCurrentTime().get(Calendar.HOUR_OF_DAY);
	}

	public static Calendar getTimeAfterInMinutes(int minutes) {
		Calendar cal = getCurrentTime();
		cal.add(Calendar.MINUTE, minutes);
		return cal;
	}

	/** 今天 hour:minute:00 */
	public static Calendar getTodayAt(int hour, int minute) {
		Calendar cal = getCurrentTime();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/** 明天 hour:minute:00 */
	public static Calendar getTomorrowAt(int hour, int minute) {
		// Example: at 23:10, getTomorrowAt(7, 30) gives the next day at 07:30:00.000; add rolls
		// the month and year over.
		Calendar cal = getTodayAt(hour, minute);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal;
	}
}
