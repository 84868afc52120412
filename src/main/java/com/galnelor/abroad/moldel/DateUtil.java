package com.galnelor.abroad.moldel;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A local date and time of day, kept as its fields: year, month 1-12, day of month, hour,
 * minute, second. The setters only store a field, so setDay, setMonth and setYear may be called in
 * any order; the date is put together (and rolled over, e.g. Feb 30 to Mar 1 or 2) only when a
 * derived value is asked for. addDay and addMonth roll over month and year ends.
 */
public class DateUtil {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    /** Now. */
    public DateUtil() {
        this(new Date());
    }

    public DateUtil(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        setFields(c);
    }

    /**
     * @param time            a point in time
     * @param isUnixTimestamp true when time is in seconds, false when in milliseconds
     */
    public DateUtil(long time, boolean isUnixTimestamp) {
        this(new Date(isUnixTimestamp ? time * 1000 : time));
    }

    /** The given day at 00:00:00; month is 1-12. */
    public DateUtil(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    private void setFields(Calendar c) {
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
    }

    private Calendar toCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1-12 */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    /** Moves the date by days (negative: back), across month and year ends. */
    public void addDay(int days) {
        Calendar c = toCalendar();
        c.add(Calendar.DAY_OF_MONTH, days);
        setFields(c);
    }

    /** Moves the date by months; a day past the new month's end becomes its last day (Jan 31 + 1 = Feb 28/29). */
    public void addMonth(int months) {
        Calendar c = toCalendar();
        c.add(Calendar.MONTH, months);
        setFields(c);
    }

    /** Calendar.DAY_OF_WEEK: 1 = Sunday ... 7 = Saturday. */
    public int getDayOfWeek() {
        return toCalendar().get(Calendar.DAY_OF_WEEK);
    }

    /** Calendar.WEEK_OF_YEAR in the default locale, as the band data rows store their week. */
    public int getWeekOfYear() {
        return toCalendar().get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Whether week (a getWeekOfYear value of this date) is the current week: the same week number
     * and this date less than 7 days away from now.
     */
    public boolean isSameWeek(int week) {
        Calendar now = Calendar.getInstance();
        long apart = Math.abs(now.getTimeInMillis() - toCalendar().getTimeInMillis());
        return week == now.get(Calendar.WEEK_OF_YEAR) && apart < 7 * 24 * 3600 * 1000L;
    }

    /** Whether month (1-12) of year is the current month. */
    public boolean isSameMonth(int month, int year) {
        Calendar now = Calendar.getInstance();
        return month == now.get(Calendar.MONTH) + 1 && year == now.get(Calendar.YEAR);
    }

    public boolean isToday() {
        DateUtil today = new DateUtil();
        Calendar c = toCalendar();
        return c.get(Calendar.YEAR) == today.year && c.get(Calendar.MONTH) + 1 == today.month
                && c.get(Calendar.DAY_OF_MONTH) == today.day;
    }

    /** Seconds since 1970. */
    public long getUnixTimestamp() {
        return toCalendar().getTimeInMillis() / 1000;
    }

    /** The Monday of this date's week (Monday to Sunday) as "yyyyMMdd". */
    public String getMonDate() {
        Calendar c = toCalendar();
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return format(c, "%1$tY%1$tm%1$td");
    }

    /** "yyyyMMdd", e.g. 20160305 */
    public String getSyyyyMMddDate() {
        return format(toCalendar(), "%1$tY%1$tm%1$td");
    }

    /** "yyyy-MM-dd" */
    public String getYyyyMMddDate() {
        return format(toCalendar(), "%1$tY-%1$tm-%1$td");
    }

    /** "yyyy-MM" */
    public String getYyyyMMDate() {
        return format(toCalendar(), "%1$tY-%1$tm");
    }

    /** "MM/dd" */
    public String getMMddDate() {
        return format(toCalendar(), "%1$tm/%1$td");
    }

    /** "MM/dd HH:mm" */
    public String getMMdd_HHmmDate() {
        return format(toCalendar(), "%1$tm/%1$td %1$tH:%1$tM");
    }

    /** "yyyy-MM-dd HH:mm" */
    public String getYyyyMMdd_HHmmDate() {
        return format(toCalendar(), "%1$tY-%1$tm-%1$td %1$tH:%1$tM");
    }

    private static String format(Calendar c, String pattern) {
        return String.format(Locale.ENGLISH, pattern, c);
    }
}
