package com.galnelor.abroad.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats and today's bounds. "Date" methods take a time in milliseconds; getFormatedHM
 * takes minutes, getFormatedHMS and getFormatedHMToSecond take seconds.
 */
public class TimeUtil {

    /** The time in millis in the given pattern, with ASCII digits. */
    public static String getDateStr(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    public static String getDateStrDate(Calendar calendar, String pattern) {
        return getDateStr(calendar.getTimeInMillis(), pattern);
    }

    public static String getDateYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getDateMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getDateDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public static String getDateHourOfDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    /** Minute of the hour, two digits. */
    public static String getDateMin() {
        return String.format(Locale.ENGLISH, "%02d", Calendar.getInstance().get(Calendar.MINUTE));
    }

    /** "HH:mm" */
    public static String getFormatedDataHM(long millis) {
        return getDateStr(millis, "HH:mm");
    }

    /** Day of month without a leading zero. */
    public static String getFormatedDateD(long millis) {
        return getDateStr(millis, "d");
    }

    public static String getFormatedDateMDChinese(long millis) {
        return getDateStr(millis, "MM月dd日");
    }

    public static String getFormatedDateYMChinese(long millis) {
        return getDateStr(millis, "yyyy年MM月");
    }

    public static String getFormatedDateYMDHM(long millis) {
        return getDateStr(millis, "yyyy-MM-dd HH:mm");
    }

    public static String getFormatedDateYMDHMChinese(long millis) {
        return getDateStr(millis, "yyyy年MM月dd日 HH:mm");
    }

    public static String getFormatedDateYMDHMSChinese(long millis) {
        return getDateStr(millis, "yyyy年MM月dd日 HH:mm:ss");
    }

    /** Minutes as "HH:mm", e.g. 450 gives "07:30". */
    public static String getFormatedHM(int minutes) {
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Seconds of the day as "HH:mm", e.g. 27000 gives "07:30". */
    public static String getFormatedHMToSecond(long seconds) {
        return getFormatedHM((int) (seconds / 60));
    }

    /** A duration in seconds as "HH:mm:ss". */
    public static String getFormatedHMS(long seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A duration in milliseconds as "HH:mm:ss". */
    public static String getFormatedTimeHMS(long millis) {
        return getFormatedHMS(millis / 1000);
    }

    /** Pace in minutes per km for a speed in km/h, e.g. 12 gives 5. */
    public static double getPace(double speed) {
        return 60.0 / speed;
    }

    /** Today 00:00, in seconds. */
    public static long getTodayZero() {
        return today(0, 0);
    }

    /** Today 12:00, in seconds. */
    public static long getTodayMiddleScend() {
        return today(0, 12);
    }

    /** Today 24:00 (tomorrow 00:00), in seconds. */
    public static long getTodayNightScend() {
        return today(1, 0);
    }

    private static long today(int addDays, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, addDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
}
