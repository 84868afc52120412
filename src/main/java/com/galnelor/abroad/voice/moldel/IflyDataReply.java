/*
 * Turns a recognised voice command text into either a device schedule or an alarm, and returns the
 * spoken reply with its event type. getIFlyRemindMsg picks setRemind or setClock. Both read the
 * date and time from fixed character positions of the same text, using the five small parsers at
 * the end. setRemind runs a chain of ScheduleManager checks and stops at the first failure with a
 * WORDUNDERSTANDER_TEXT reply. setClock first reserves a free AlarmManager slot, then stores the
 * alarm and describes when it rings.
 */
package com.galnelor.abroad.voice.moldel;

import android.content.Context;

import com.galnelor.abroad.biz.V3_alarmData_biz.V3_alarmData_biz;
import com.galnelor.abroad.manager.AlarmManager;
import com.galnelor.abroad.manager.ScheduleManager;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.ScheduleUtil;
import com.galnelor.abroad.voice.events.WordUnderstanderEvents;

import java.util.Calendar;

public class IflyDataReply {
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static IflyDataReply reply = null;
    private static String TAG = "IflyDataReply";

    /**
     * Used to reach UserConfig and to build the alarm data object; fixed at construction.
     */
    private Context mContext;

    /**
     * Synchronized so two threads cannot both see null and build two instances; after the first
     * call the context argument is ignored.
     */
    public static synchronized IflyDataReply getInstance(Context context) {
        if (reply == null) {
            reply = new IflyDataReply(context);
        }
        return reply;
    }

    private IflyDataReply(Context context) {
        mContext = context;
    }

    /**
     * A sematic_id of WORDUNDERSTANDER_REMIND (15) creates a schedule. Any other value creates an alarm.
     */
    public IflyReplyRemindEntity getIFlyRemindMsg(int sematic_id, String result_text) {
        LogUtil.d(TAG, "getRemind");
        if (sematic_id == WordUnderstanderEvents.WORDUNDERSTANDER_REMIND) {
            return setRemind(result_text);
        } else {
            return setClock(result_text);
        }
    }

    /**
     * Checks run in this order: schedules supported, date not before today, room left, a time not
     * already past today, and a true result from isChangSchedule. scheduleRoom 1 means the total
     * limit, 2 the per-day limit, and any other value means there is room. Only when every check
     * passes is the schedule stored and a WORDUNDERSTANDER_REMIND reply returned.
     */
    private IflyReplyRemindEntity setRemind(String result_text) {
        ScheduleManager mScheduleManager = ScheduleManager.getInstance();
        if (!mScheduleManager.getIsSupportSchedule()) {
            return new IflyReplyRemindEntity("您的设备不支持日程！", WordUnderstanderEvents.WORDUNDERSTANDER_TEXT);
        }

        int year = getYearFromIflyText(result_text);
        int mon = getMonthFromIflyText(result_text);
        int day = getDayFromIflyText(result_text);
        // One Calendar snapshot is shared by the before-today, is-today and before-current-time
        // checks, so they all compare against the same moment.
        Calendar curCal = Calendar.getInstance();
        if (ScheduleUtil.isBeforeToday(year, mon, day, curCal)) {
            return new IflyReplyRemindEntity("不能添加今天之前的日程！", WordUnderstanderEvents.WORDUNDERSTANDER_TEXT);
        }
        int room = mScheduleManager.scheduleRoom(year, mon, day);
        if (1 == room) {
            return new IflyReplyRemindEntity("有效日程最多只能" + mScheduleManager.getMaxSetableNum() + "个,去删除不需要的日程后再来添加吧！", WordUnderstanderEvents.WORDUNDERSTANDER_TEXT);
        } else if (2 == room) {
            return new IflyReplyRemindEntity("每天最多只能添加" + mScheduleManager.getPerdaySetableNum() + "个日程！", WordUnderstanderEvents.WORDUNDERSTANDER_TEXT);
        } else {
            int hour = getHourFromIflyText(result_text);
            int min = getMinuteFromIflyText(result_text);
            // The past-time check applies only when the date is today; a later date accepts any
            // hour and minute.
            if (ScheduleUtil.isToday(year, mon, day, curCal)
                    && ScheduleUtil.isBeforeCurrentTime(hour, min, curCal)) {
                return new IflyReplyRemindEntity("不能添加在当前时间之前的无效日程！", WordUnderstanderEvents.WORDUNDERSTANDER_TEXT);
            }
            // The duplicate check is keyed by the current user's UID as a string.
            String UID = String.valueOf(UserConfig.getInstance(mContext).getNewUID());
            if (!ScheduleUtil.isChangSchedule(UID, year, mon, day, hour, min)) {
                return new IflyReplyRemindEntity("您已经添加过相同时间的日程!", WordUnderstanderEvents.WORDUNDERSTANDER_TEXT);
            } else {
                // Everything from index 21 to the end is the schedule text, after the date and
                // time fields that end at index 17. A text of exactly 21 characters gives empty
                // content, and a shorter one makes substring throw.
                String content = result_text.substring(21, result_text.length());
                LogUtil.d(TAG, "content" + content);
                ScheduleManager.getInstance().addScheduleNoQueue(year, mon, day, hour, min, content, " ");
                return new IflyReplyRemindEntity("日程设置完成，您可以在日程设置查看详细信息。", WordUnderstanderEvents.WORDUNDERSTANDER_REMIND);
            }
        }
    }

    /**
     * The slot is reserved before any text is parsed, so a full set of ALARM_MAX_NUM alarms is
     * reported with a WORDUNDERSTANDER_CLOCKOUT reply. A text containing EVERYDAY skips the date
     * fields; otherwise the date becomes a weekday byte.
     */
    private IflyReplyRemindEntity setClock(String result_text) {
        String UID = String.valueOf(UserConfig.getInstance(mContext).getNewUID());
        V3_alarmData_biz mV3_alarmData_biz = new V3_alarmData_biz(mContext);

        // -1 means no free slot; any other value is the index handed to addAlarm.
        int index = AlarmManager.findFreeAlarmSlot(UID);
        if (index == -1) {
            LogUtil.d(TAG, "IFLY_REPLY_REMIND_OUTMAX");
            return new IflyReplyRemindEntity("您已经设置了" + AlarmManager.ALARM_MAX_NUM + "个闹钟,不能再继续添加了，进入闹钟提醒删除不需要的闹钟。", WordUnderstanderEvents.WORDUNDERSTANDER_CLOCKOUT);
        }

        byte btWeek;
        // 1000 marks the every-day case for the label below. Month and day of 0 can never equal a
        // Calendar month plus one or a Calendar day, so the today and tomorrow tests fail for it.
        int year = 1000;
        int mon = 0;
        int day = 0;
        if (result_text.indexOf("EVERYDAY") > -1) {
            // -1 as a byte has all eight bits set.
            btWeek = -1;
            LogUtil.d("btWeek", btWeek + "");
        } else {
            year = getYearFromIflyText(result_text);
            mon = getMonthFromIflyText(result_text);
            day = getDayFromIflyText(result_text);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            // Calendar.MONTH is zero-based, hence mon - 1: a text month of 01 becomes 0. The other
            // fields keep the current time, which does not change DAY_OF_WEEK.
            cal.set(Calendar.MONTH, mon - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            int week = cal.get(Calendar.DAY_OF_WEEK);
            // Maps DAY_OF_WEEK (Sunday 1 to Saturday 7 in every locale) to the value passed to
            // getWeekByte (Sunday 0). Wednesday 4 gives 3.
            week = week - 1;
            btWeek = ScheduleUtil.getWeekByte(week, true);
        }
        int hour = getHourFromIflyText(result_text);
        int min = getMinuteFromIflyText(result_text);
        AlarmManager.addAlarm(mV3_alarmData_biz, UID, index, btWeek, hour, min, "闹钟", "  ");

        String date = "";
        Calendar nowCal = Calendar.getInstance();
        Calendar tomorrowCal = Calendar.getInstance();
        tomorrowCal.add(Calendar.DATE, 1);
        // Today and tomorrow are named when year, month and day match, also across a month end.
        if (nowCal.get(Calendar.YEAR) == year && nowCal.get(Calendar.MONTH) + 1 == mon
                && nowCal.get(Calendar.DATE) == day) {
            date = "今天";
        } else if (tomorrowCal.get(Calendar.YEAR) == year && tomorrowCal.get(Calendar.MONTH) + 1 == mon
                && tomorrowCal.get(Calendar.DATE) == day) {
            date = "明天";
        } else {
            if (1000 == year) {
                date = "每天";
            } else {
                // Characters 1 to 10 hold the year-to-day part of the text, followed here by a
                // space before the time.
                date = result_text.substring(1, 11) + " ";
            }
        }
        // Characters 12 to 16 are the hour, separator and minute, taken as one piece for the
        // reply.
        String time = result_text.substring(12, 17);

        IflyReplyRemindEntity result = new IflyReplyRemindEntity("闹钟设置完成，" + date + time + "提醒您，您可以在闹钟设置查看详细信息。", WordUnderstanderEvents.WORDUNDERSTANDER_CLOCK);
        LogUtil.d(TAG, "闹钟设置完成，" + date + time + "提醒您，您可以在闹钟设置查看详细信息。");
        return result;
    }

    /**
     * The parsers expect a leading character, a four-digit year at 1 to 4, then two-digit month,
     * day, hour and minute at 6, 9, 12 and 15, each after one separator. A text shorter than 17
     * characters makes substring throw, and a field that is not a number makes Integer.valueOf
     * throw NumberFormatException.
     */
    private int getYearFromIflyText(String result_text) {
        return Integer.valueOf(result_text.substring(1, 5));
    }

    private int getMonthFromIflyText(String result_text) {
        return Integer.valueOf(result_text.substring(6, 8));
    }

    private int getDayFromIflyText(String result_text) {
        return Integer.valueOf(result_text.substring(9, 11));
    }

    private int getHourFromIflyText(String result_text) {
        return Integer.valueOf(result_text.substring(12, 14));
    }

    private int getMinuteFromIflyText(String result_text) {
        return Integer.valueOf(result_text.substring(15, 17));
    }
}
