package com.zalvelor.networkbooster.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar helpers for the data-usage reports. The week starts on Sunday (Calendar.DAY_OF_WEEK 1),
 * so Saturday is the day the weekly summary is shown.
 */
public final class DateUtils {

    public static boolean isSaturday() {
        return dayOfWeek() == Calendar.SATURDAY;
    }

    /** Today's Calendar.DAY_OF_WEEK: 1 Sunday .. 7 Saturday. */
    public static int dayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** Whole calendar days from the install day to today (0 on the install day). */
    public static int getDistanceInstallTime(long installTime) {
        return AppUtils.getTodayEpochDay() - AppUtils.getDayByTime(installTime);
    }

    /** The time daysAgo days before now. */
    public static long getCalculateTimeInMillis(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return calendar.getTimeInMillis();
    }

    public static String getCalculateTime(int daysAgo, String pattern, Locale locale) {
        return formatDate(getCalculateTimeInMillis(daysAgo), pattern, locale);
    }

    /** "MM/dd - MM/dd", the earlier day first. */
    public static String getTimeBucket(long start, long end, Locale locale) {
        return formatDate(Math.min(start, end), "MM/dd", locale) + " - "
                + formatDate(Math.max(start, end), "MM/dd", locale);
    }

    /** The number of days in the current month. */
    public static int getDayOfMonth() {
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String formatDate(long time, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(time));
    }
}
