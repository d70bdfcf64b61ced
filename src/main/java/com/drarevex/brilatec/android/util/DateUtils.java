package com.drarevex.brilatec.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date tests against now and today, and relative times of the server's GMT timestamps.
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * "5 minutes ago" for a server timestamp ("yyyy-MM-dd HH:mm:ss", GMT). A text that does not
	 * parse is returned as it is.
	 */
	public static CharSequence getRelativeTimeSpanStringGMT(String time) {
		SimpleDateFormat format = new ServerDateFormat();
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			long then = format.parse(time).getTime();
			return android.text.format.DateUtils.getRelativeTimeSpanString(then,
					System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS);
		} catch (ParseException e) {
			return time;
		} catch (NullPointerException e) {
			return "";
		}
	}

	public static boolean isAfterNow(Date date) {
		return date.after(new Date());
	}

	public static boolean isBeforeNow(Date date) {
		return date.before(new Date());
	}

	/**
	 * Same minute as now.
	 */
	public static boolean isSameAsNow(Date date) {
		return date.getTime() / 60000 == System.currentTimeMillis() / 60000;
	}

	public static boolean isSameDay(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameMonthYear(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}

	/**
	 * A day after today (not today itself).
	 */
	public static boolean isAfterToday(Date date) {
		return !isSameDay(date, new Date()) && isAfterNow(date);
	}

	/**
	 * A day before today (not today itself).
	 */
	public static boolean isBeforeToday(Date date) {
		return !isSameDay(date, new Date()) && isBeforeNow(date);
	}

	/**
	 * True when now lies between the two, both included.
	 */
	public static boolean isTodayWithinDays(Calendar start, Calendar end) {
		Calendar now = Calendar.getInstance();
		return !now.before(start) && !now.after(end);
	}
}
