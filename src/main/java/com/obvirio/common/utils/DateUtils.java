package com.obvirio.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times for display. Times are epoch milliseconds unless a Date is passed.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return formatDate(millis, "yyyy-MM-dd HH:mm");
    }

    public static String format(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    public static String millis2String(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    /**
     * How long ago: "刚刚" within a minute, then minutes and hours, "昨天" for the day before, and
     * the date for anything older.
     */
    public static String formatTime(long millis) {
        long now = System.currentTimeMillis();
        long ago = now - millis;
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        if (isSameDay(millis, now)) {
            return ago / HOUR + "小时前";
        }
        if (isSameDay(millis, now - DAY)) {
            return "昨天 " + formatDate(millis, "HH:mm");
        }
        return formatDate(millis, "yyyy-MM-dd");
    }

    public static String formatCommentTime(long millis) {
        return formatTime(millis);
    }

    /** Today's messages show the time only, this year's the day too, older ones the year. */
    public static String formatChatTime(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        if (isSameDay(millis, now.getTimeInMillis())) {
            return formatDate(millis, "HH:mm");
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return formatDate(millis, "MM-dd HH:mm");
        }
        return formatDate(millis, "yyyy-MM-dd HH:mm");
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The date in the pattern. */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The weekday, such as 周一. */
    public static String formatWeekday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The time from start to end as {days, hours, minutes}. */
    public static int[] daysHoursMinutesBetween(Date start, Date end) {
        long between = end.getTime() - start.getTime();
        return new int[]{(int) (between / DAY), (int) (between % DAY / HOUR), (int) (between % HOUR / MINUTE)};
    }
}
