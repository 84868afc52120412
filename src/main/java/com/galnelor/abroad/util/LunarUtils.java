package com.galnelor.abroad.util;

/**
 * Chinese lunar calendar day names for the calendar views. Covers the solar dates from
 * 2011-02-03 (lunar 2011, first month, day 1) to the end of lunar year 2051, which includes every
 * cell of the years the schedule calendar offers (2012-2050). Other dates get no name.
 */
public class LunarUtils {

    /**
     * One entry per lunar year from 2011: bits 15..4 are months 1..12 (set = 30 days, clear = 29),
     * bits 3..0 the month a leap month follows (0 = none), bit 16 set when that leap month has 30
     * days.
     */
    private static final int[] LUNAR_INFO = {
            0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, 0x07954, // 2011-2020
            0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, 0x05aa0, // 2021-2030
            0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, 0x0b5a0, // 2031-2040
            0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, 0x14b63, // 2041-2050
            0x09370};                                                                                 // 2051
    private static final long FIRST_NEW_YEAR = epochDay(2011, 2, 3);

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
            "九月", "十月", "冬月", "腊月"};
    private static final String[] DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八",
            "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /**
     * The lunar dates of count solar days in a row from year-month(1-12)-startDay, running on into
     * the next month. Each is coded as getChinaDate reads it: month * 100 + day, plus 10000 in a
     * leap month; 0 outside the covered range.
     */
    public static int[] getLunarMonthVector(int year, int month, int startDay, int count) {
        int[] result = new int[count];
        long first = epochDay(year, month, startDay);
        for (int i = 0; i < count; i++) {
            result[i] = lunar(first + i);
        }
        return result;
    }

    /** The name shown under a day: the month's name on its first day ("正月", "闰四月"), else the day ("初二", "廿九"). */
    public static String getChinaDate(int lunar) {
        if (lunar <= 0) {
            return "";
        }
        int day = lunar % 100;
        int month = lunar / 100 % 100;
        if (day == 1) {
            return (lunar >= 10000 ? "闰" : "") + MONTHS[month - 1];
        }
        return DAYS[day - 1];
    }

    private static int lunar(long epochDay) {
        long offset = epochDay - FIRST_NEW_YEAR;
        if (offset < 0) {
            return 0;
        }
        int y = 0;
        while (y < LUNAR_INFO.length && offset >= yearDays(LUNAR_INFO[y])) {
            offset -= yearDays(LUNAR_INFO[y]);
            y++;
        }
        if (y == LUNAR_INFO.length) {
            return 0;
        }
        int info = LUNAR_INFO[y];
        int leap = info & 0xf;
        int month = 1;
        boolean isLeap = false;
        while (true) {
            int days = isLeap ? leapDays(info) : monthDays(info, month);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (!isLeap && month == leap) {
                isLeap = true;
            } else {
                isLeap = false;
                month++;
            }
        }
        return (isLeap ? 10000 : 0) + month * 100 + (int) offset + 1;
    }

    /** Days since 1970-01-01 of a date of the Gregorian calendar; day may run past the month's end. */
    private static long epochDay(int year, int month, int day) {
        int y = month <= 2 ? year - 1 : year;
        int era = y / 400;
        int yoe = y - era * 400;
        int doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        int doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097L + doe - 719468;
    }

    private static int monthDays(int info, int month) {
        return (info & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int leapDays(int info) {
        if ((info & 0xf) == 0) {
            return 0;
        }
        return (info & 0x10000) != 0 ? 30 : 29;
    }

    private static int yearDays(int info) {
        int days = leapDays(info);
        for (int m = 1; m <= 12; m++) {
            days += monthDays(info, m);
        }
        return days;
    }
}
