/*
 * Picks times for one-shot alarms and hands them to `sendOnceAlarm` with a retry flag. The regular
 * time is whichever of 7:40 or 16:40 comes next; the retry time is one minute from now.
 */
package com.galnorel.twisohu.utils;

import android.content.Context;

import java.util.Calendar;

public class AlarmUtil {
	public static final String EXTRA_RETRY = "retry";

	private static final int HOUR_AM = 7, MINUTE_AM = 40;// AM
	private static final int HOUR_PM = 16, MINUTE_PM = 40;// PM

	private static final int RETRY_MINUTES = 1;

	/**
	 * 闹铃时间： 上午7:40；下午4:40。
	 * 
	 * @param act
	 */
	public static void sendOnceRegularAlarm(Context act) {
		sendOnceAlarm(act, getNextAlarmTime(), false);
	}

	/**
	 * 闹铃时间： 一分钟后。
	 * 
	 * @param act
	 */
	public static void sendOnceRetryAlarm(Context act) {
		// Passes `true` so the alarm is marked as a retry.
		sendOnceAlarm(act, CalendarUtil.getTimeAfterInMinutes(RETRY_MINUTES),
				true);
	}

	/**
	 * 根据当前时间，计算下次离今天最近的AlarmTime时间。
	 * 
	 * @return
	 */
	private static Calendar getNextAlarmTime() {
		Calendar today = CalendarUtil.getCurrentTime();
		int hour = today.get(Calendar.HOUR_OF_DAY);
		int minutes = today.get(Calendar.MINUTE);
		int seconds = today.get(Calendar.SECOND);
		// Compares times as seconds since midnight, so `amEnd` is 27600 and `pmEnd` is 60000.
		int amEnd = HOUR_AM * 60 * 60 + MINUTE_AM * 60;
		int pmEnd = HOUR_PM * 60 * 60 + MINUTE_PM * 60;
		int today2Second = hour * 60 * 60 + minutes * 60 + seconds;

		Calendar nextTime = null;
		// Before 7:40 gives 7:40 today. 7:40:00 up to 16:39:59 gives 16:40 today; for example,
		// 12:00:00 is 43200 and falls here. Anything later gives 7:40 tomorrow.
		if (today2Second < amEnd)
			nextTime = CalendarUtil.getTodayAt(HOUR_AM, MINUTE_AM);
		else if (amEnd <= today2Second && today2Second < pmEnd)
			nextTime = CalendarUtil.getTodayAt(HOUR_PM, MINUTE_PM);
		else
			nextTime = CalendarUtil.getTomorrowAt(HOUR_AM, MINUTE_AM);

		return nextTime;
	}

	private static void sendOnceAlarm(Context act, Calendar cal, boolean isRetry) {
	}

	public static void cancelAlarm(Context act) {
	}
}
