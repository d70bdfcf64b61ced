package com.brilatec.whitelabeled.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date tests for the agenda, check-in and feeds, and the "5 minutes ago" text of a server time.
 */
public class DateUtils {

	/**
	 * The server's GMT time ("yyyy-MM-dd HH:mm:ss") as a span relative to now; a time that does
	 * not parse is returned as it is.
	 */
	public static String getRelativeTimeSpanStringGMT(String time) {
		ServerDateFormat formatter = new ServerDateFormat();
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date date = formatter.parse(time);
			return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime())
					.toString();
		} catch (ParseException e) {
			return time;
		} catch (NullPointerException e) {
			return time;
		}
	}

	public static boolean isSameDay(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameMonthYear(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
	}

	/**
	 * True for a day before today's date.
	 */
	public static boolean isBeforeToday(Date date) {
		return startOfDay(date).before(startOfDay(new Date()));
	}

	/**
	 * True for a day after today's date.
	 */
	public static boolean isAfterToday(Date date) {
		return startOfDay(date).after(startOfDay(new Date()));
	}

	/**
	 * Same minute as now.
	 */
	public static boolean isSameAsNow(Date date) {
		return date.getTime() / 60000 == System.currentTimeMillis() / 60000;
	}

	public static boolean isBeforeNow(Date date) {
		return date.before(new Date());
	}

	public static boolean isAfterNow(Date date) {
		return date.after(new Date());
	}

	/**
	 * True when now lies between the two times, both included.
	 */
	public static boolean isTodayWithinDays(Calendar start, Calendar end) {
		Calendar now = Calendar.getInstance();
		return !now.before(start) && !now.after(end);
	}

	private static Date startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
