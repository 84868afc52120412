package com.galnelor.abroad.util;

import android.content.Context;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.SQLiteTable.TB_schedulestatue;
import com.galnelor.abroad.common.ZeronerApplication;

import org.litepal.crud.DataSupport;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Schedule and alarm helpers. The pack* methods hand the edit screen's result to the screen that
 * opened it through the static data* fields (the result intent carries no extras).
 *
 * An alarm's week byte: bit 7 repeat, bit 6 Monday, bit 5 Tuesday, ... bit 1 Saturday, bit 0
 * Sunday.
 */
public class ScheduleUtil {
    public static int dataID;
    public static int dataYear;
    public static int dataMonth;
    public static int dataDay;
    public static int dataHour;
    public static int dataMinute;
    public static String dataItem;
    public static String dataRemind;
    public static byte dataByteWeek;
    public static boolean dataIsOpen;
    public static TB_schedulestatue tbScheduleStatue;

    public static void packScheduleData(int id, int year, int month, int day, int hour, int minute,
                                        String item, String remind) {
        dataID = id;
        dataYear = year;
        dataMonth = month;
        dataDay = day;
        dataHour = hour;
        dataMinute = minute;
        dataItem = item;
        dataRemind = remind;
    }

    public static void packAlarmData(int id, byte week, int hour, int minute, String item,
                                     String remind, boolean isOpen) {
        dataID = id;
        dataByteWeek = week;
        dataHour = hour;
        dataMinute = minute;
        dataItem = item;
        dataRemind = remind;
        dataIsOpen = isOpen;
    }

    public static void packScheduleTBData(TB_schedulestatue schedule) {
        tbScheduleStatue = schedule;
    }

    public static void packIDData(int id) {
        dataID = id;
    }

    /** The user's alarms in slot order. */
    public static List<TB_Alarmstatue> getAllAlarmData(String uid) {
        return DataSupport.where("UID=?", uid).order("Ac_Idx asc").find(TB_Alarmstatue.class);
    }

    /** Whether the user has no schedule at that date and minute yet (so one may be set there). */
    public static boolean isChangSchedule(String uid, int year, int month, int day, int hour, int minute) {
        return DataSupport.where("UID=? AND year=? AND month=? AND day=? AND hour=? AND minute=?",
                uid, String.valueOf(year), String.valueOf(month), String.valueOf(day),
                String.valueOf(hour), String.valueOf(minute)).find(TB_schedulestatue.class).isEmpty();
    }

    /** Whether year-month(1-12)-day is before the day of cur. */
    public static boolean isBeforeToday(int year, int month, int day, Calendar cur) {
        return dayNumber(year, month, day) < dayNumber(cur.get(Calendar.YEAR),
                cur.get(Calendar.MONTH) + 1, cur.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isToday(int year, int month, int day, Calendar cur) {
        return dayNumber(year, month, day) == dayNumber(cur.get(Calendar.YEAR),
                cur.get(Calendar.MONTH) + 1, cur.get(Calendar.DAY_OF_MONTH));
    }

    /** Whether hour:minute is before the minute of cur. */
    public static boolean isBeforeCurrentTime(int hour, int minute, Calendar cur) {
        return hour * 60 + minute < cur.get(Calendar.HOUR_OF_DAY) * 60 + cur.get(Calendar.MINUTE);
    }

    private static int dayNumber(int year, int month, int day) {
        return (year * 12 + month) * 31 + day;
    }

    /** "HH:mm" */
    public static String getStringTime(int hour, int minute) {
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    /** "yyyy-MM-dd" */
    public static String getScheduleDate(int year, int month, int day) {
        return String.format(Locale.ENGLISH, "%d-%02d-%02d", year, month, day);
    }

    /** "yyyy-MM" */
    public static String getCalendarTitle(int year, int month) {
        return String.format(Locale.ENGLISH, "%d-%02d", year, month);
    }

    /**
     * The week byte bit of day week (0 Sunday, 1 Monday ... 6 Saturday), with the repeat bit when
     * repeat is set.
     */
    public static byte getWeekByte(int week, boolean repeat) {
        int bit = week == 0 ? 0x01 : 0x80 >> week;
        return (byte) (repeat ? bit | 0x80 : bit);
    }

    /**
     * An alarm's week byte as text, the way the repetition screen words it: repeat or once, then
     * every day or the days.
     */
    public static String getStringAlarmWeek(int week) {
        Context context = ZeronerApplication.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString((week & 0x80) != 0 ? R.string.schedule_repeat : R.string.schedule_only_once)).append(" ");
        if ((week & 0x7F) == 0x7F) {
            sb.append(context.getString(R.string.schedule_every_day)).append(" ");
        } else {
            int[] bits = {0x01, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02};
            int[] names = {R.string.clock_week_sun, R.string.clock_week_mon, R.string.clock_week_tue,
                    R.string.clock_week_wes, R.string.clock_week_thir, R.string.clock_week_fir,
                    R.string.clock_week_sat};
            for (int i = 0; i < bits.length; i++) {
                if ((week & bits[i]) != 0) {
                    sb.append(context.getString(names[i])).append(" ");
                }
            }
        }
        return sb.toString();
    }
}
