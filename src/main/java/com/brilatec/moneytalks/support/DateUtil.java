package com.brilatec.moneytalks.support;

import android.text.format.DateUtils;

import com.brilatec.moneytalks.util.ServerDateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date comparisons in the default time zone, and relative times ("5 minutes ago") for the
 * server's timestamps.
 */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * The server sends "yyyy-MM-dd HH:mm:ss" in GMT. Text that does not parse is returned as it is.
	 */
	public static String toRelativeTime(String timestamp) {
		try {
			ServerDateFormat format = new ServerDateFormat();
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			return DateUtils.getRelativeTimeSpanString(format.parse(timestamp).getTime()).toString();
		} catch (Exception e) {
			return timestamp;
		}
	}

	public static boolean isSameDay(Date first, Date second) {
		Calendar a = Calendar.getInstance();
		a.setTime(first);
		Calendar b = Calendar.getInstance();
		b.setTime(second);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameMonth(Date first, Date second) {
		Calendar a = Calendar.getInstance();
		a.setTime(first);
		Calendar b = Calendar.getInstance();
		b.setTime(second);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}

	public static boolean isToday(Date date) {
		return isSameDay(date, new Date());
	}

	public static boolean isPast(Date date) {
		return date.before(new Date());
	}

	public static boolean isFuture(Date date) {
		return date.after(new Date());
	}

	/**
	 * On a day before today (not merely earlier today).
	 */
	public static boolean isBeforeToday(Date date) {
		return !isToday(date) && isPast(date);
	}

	/**
	 * On a day after today.
	 */
	public static boolean isAfterToday(Date date) {
		return !isToday(date) && isFuture(date);
	}
}
