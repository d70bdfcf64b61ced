package com.brilatec.brainscape.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Date comparisons against today and now for the agenda, the sessions and check-in, and the
 * relative time shown under posts and comments. "Now" is taken to the minute.
 */
public final class DateHelper {

    private DateHelper() {
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar a = calendar(first), b = calendar(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameMonth(Date first, Date second) {
        Calendar a = calendar(first), b = calendar(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /** True for a day before today (today itself is not). */
    public static boolean isBeforeToday(Date date) {
        Date now = new Date();
        return date.before(now) && !isSameDay(date, now);
    }

    /** True for a day after today (today itself is not). */
    public static boolean isAfterToday(Date date) {
        Date now = new Date();
        return date.after(now) && !isSameDay(date, now);
    }

    private static long minute(long millis) {
        return millis / DateUtils.MINUTE_IN_MILLIS;
    }

    public static boolean isNow(Date date) {
        return minute(date.getTime()) == minute(System.currentTimeMillis());
    }

    public static boolean isBeforeNow(Date date) {
        return minute(date.getTime()) < minute(System.currentTimeMillis());
    }

    public static boolean isAfterNow(Date date) {
        return minute(date.getTime()) > minute(System.currentTimeMillis());
    }

    /** True when now lies between start and end, both included. */
    public static boolean isNowBetween(Calendar start, Calendar end) {
        Calendar now = Calendar.getInstance();
        return !now.before(start) && !now.after(end);
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss") as "5 minutes ago", "in 2 hours" and the like; a text
     * that does not parse is returned as it is.
     */
    public static String toRelativeTime(String apiDate) {
        try {
            long time = new ServerDateFormat().parse(apiDate).getTime();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException | NullPointerException e) {
            return apiDate;
        }
    }
}
