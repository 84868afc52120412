/*
 * Builds its replies from string resources plus stored data. Step replies combine the daily
 * figures kept in UserConfig with LitePal sums over the sport tables. Sleep replies look up the
 * sleep table by user name. The what codes 100 to 103 choose today or yesterday, and any other
 * code returns an empty string. getBattery reads only the stored power level.
 */
package com.galnelor.abroad.voice.moldel;

import android.content.Context;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.abroad.SQLiteTable.TB_v3_goal_sport_group;
import com.galnelor.abroad.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;

import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Singleton that builds spoken replies for step, sleep and battery queries. Dates and UID are
 * refreshed at the start of each step or sleep query.
 */
public class RiorPelmenexDataReply {
    private static RiorPelmenexDataReply reply = null;
    private static String TAG = "RiorPelmenexDataReply";

    private Context mContext;
    /**
     * Numeric user id, turned into a string with + "" for the query arguments.
     */
    private long UID;
    /**
     * The cur fields hold today with a 1-based month, and the yes fields the calendar day before.
     * curWeek holds the DateUtil.getWeekOfYear value used to filter this week's calorie rows.
     */
    private int curYear;
    private int curMonth;
    private int curDay;
    private int yesYear;
    private int yesMonth;
    private int yesDay;
    private int curWeek;

    public static synchronized RiorPelmenexDataReply getInstance(Context context) {
        if (reply == null) {
            reply = new RiorPelmenexDataReply(context);
        }
        return reply;
    }

    /**
     * Fills the date fields and UID here too, so they hold values even before the first query.
     */
    private RiorPelmenexDataReply(Context context) {
        mContext = context;
        getCurrentDate();
        UID = UserConfig.getInstance(mContext).getNewUID();
    }

    //日期
    private void getCurrentDate() {
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDay = c.get(Calendar.DAY_OF_MONTH);
        // Stepping back one day with add rolls the month and year: the first of a month gives the
        // last day of the previous month, and in January the previous year as well.
        c.add(Calendar.DATE, -1);
        yesYear = c.get(Calendar.YEAR);
        yesMonth = c.get(Calendar.MONTH) + 1;
        yesDay = c.get(Calendar.DAY_OF_MONTH);
        DateUtil dateUtil = new DateUtil();
        curWeek = dateUtil.getWeekOfYear();
    }

    /**
     * what 100 reports today and 101 yesterday; any other value returns an empty string.
     */
    public String getSportStepDate(int what) {
        getCurrentDate();
        UID = UserConfig.getInstance(mContext).getNewUID();
        String text = "";
        if (what == 100) {
            String step = UserConfig.getInstance(mContext).getDailyStep();
            String calorie = UserConfig.getInstance(mContext).getDailycalory();
            // Both stored strings must be non-empty, or today's branch leaves the text empty.
            if (!step.equals("") && !calorie.equals("")) {
                // finishCal sums total_calorie over this user's rows for the current week.
                // targetTotalCal sums goal_calorie over all of the user's goal rows, with no week
                // filter.
                double finishCal = DataSupport.where(" uid=? AND week=?", UID + "",
                        curWeek + "").sum(TB_v3_sport_total_data.class, "total_calorie", int.class).intValue();
                double targetTotalCal = DataSupport.where(" uid=? ", UID + "").
                        sum(TB_v3_goal_sport_group.class, "goal_calorie", int.class).intValue();
                // The division runs in double, so a zero target yields infinity or NaN instead of
                // an exception, and the zero-target branches below leave the percentage out.
                // Example: 150 of 400 gives 37.5, truncated to 37.
                int percentage = (int) ((finishCal / targetTotalCal) * 100);
                LogUtil.d(TAG, "finishCal = " + finishCal + ",targetTotalCal = " + targetTotalCal + ",percentage = " + percentage + ",step = " + step + ",calorie = " + calorie);
                // Any calories at all show at least 1 percent: 3 of 400 gives 0.75, truncated to 0
                // and raised to 1. 500 of 400 gives 125, capped to 100.
                if (finishCal != 0 && percentage == 0) {
                    percentage = 1;
                }
                if (percentage > 100) {
                    percentage = 100;
                }
                // Only the exact string "0" chooses the no-steps wording; the goal percentage is
                // appended whenever the target sum is non-zero.
                if (step.equals("0")) {
                    if (0 == targetTotalCal) {
                        text = mContext.getString(R.string.robot_voice_step_today_no);
                    } else {
                        text = mContext.getString(R.string.robot_voice_step_today_no) + mContext.getString(R.string.robot_voice_goal_percentage) + percentage + "%";
                    }
                } else {
                    if (0 == targetTotalCal) {
                        text = mContext.getString(R.string.robot_voice_step_today) + step + mContext.getString(R.string.robot_voice_step)
                                + calorie + mContext.getString(R.string.robot_voice_calorie);
                    } else {
                        text = mContext.getString(R.string.robot_voice_step_today) + step + mContext.getString(R.string.robot_voice_step)
                                + calorie + mContext.getString(R.string.robot_voice_calorie) + mContext.getString(R.string.robot_voice_goal_percentage) + percentage + "%";
                    }
                }
            }
        } else {
            if (what == 101) {
                // Yesterday's figures come from the daily total row, not from UserConfig; if
                // several rows match, only the first is used.
                List<TB_v3_sport_total_data> yesdayDataList = DataSupport.where(" uid=? AND year=? and month=? and day=? ",
                        UID + "",
                        yesYear + "",
                        yesMonth + "",
                        yesDay + "").find(TB_v3_sport_total_data.class);
                if (yesdayDataList.size() > 0) {
                    TB_v3_sport_total_data data = yesdayDataList.get(0);
                    String step = String.valueOf(data.getTotal_steps());
                    String calorie = String.valueOf(data.getTotal_calorie());
                    text = mContext.getString(R.string.robot_voice_step_yesterday) + step + mContext.getString(R.string.robot_voice_step) +
                            calorie + mContext.getString(R.string.robot_voice_calorie);
                } else {
                    text = mContext.getString(R.string.robot_voice_step_yesterday_no);
                }
            }
        }
        return text;
    }

    /**
     * what 102 reads today's row and 103 yesterday's. Rows are matched on the email column using
     * the stored user name, not the UID, and only the deep and light sleep columns are loaded.
     * Other codes return an empty string.
     */
    public String getSleepDate(int what) {
        getCurrentDate();
        String text = "";
        if (what == 102) {
            List<TB_SLEEP_DOWNLOAD_DATA> dataList = DataSupport.select("deepSleepTime", "lightSleepTime").
                    where(" email=? AND year=? and month=? and day=? ",
                            UserConfig.getInstance(mContext).getUserName(),
                            curYear + "",
                            curMonth + "",
                            curDay + "").find(TB_SLEEP_DOWNLOAD_DATA.class);
            LogUtil.d(TAG, "dataList.size() = " + String.valueOf(dataList.size()));
            if (dataList.size() > 0) {
                // With several rows for the day, only the first is spoken.
                TB_SLEEP_DOWNLOAD_DATA data = dataList.get(0);
                String deepSleepTime = String.valueOf(data.getDeepSleepTime());
                String lightSleepTime = String.valueOf(data.getLightSleepTime());
                LogUtil.d(TAG, "deepSleepTime = " + deepSleepTime + ",lightSleepTime = " + lightSleepTime);
                text = mContext.getString(R.string.robot_voice_sleep_today) + deepSleepTime + mContext.getString(R.string.robot_voice_sleep_light) + lightSleepTime + mContext.getString(R.string.robot_voice_sleep_hour);
            } else {
                text = mContext.getString(R.string.robot_voice_sleep_today_no);
            }

        } else {
            if (what == 103) {
                List<TB_SLEEP_DOWNLOAD_DATA> dataList = DataSupport.select("deepSleepTime", "lightSleepTime").where(" email=? AND year=? and month=? and day=? ",
                        UserConfig.getInstance(mContext).getUserName(),
                        yesYear + "",
                        yesMonth + "",
                        yesDay + "").find(TB_SLEEP_DOWNLOAD_DATA.class);
                LogUtil.d(TAG, "dataList.size() = " + String.valueOf(dataList.size()));
                if (dataList.size() > 0) {
                    TB_SLEEP_DOWNLOAD_DATA data = dataList.get(0);
                    String deepSleepTime = String.valueOf(data.getDeepSleepTime());
                    String lightSleepTime = String.valueOf(data.getLightSleepTime());
                    LogUtil.d(TAG, "deepSleepTime = " + deepSleepTime + ",lightSleepTime = " + lightSleepTime);
                    text = mContext.getString(R.string.robot_voice_sleep_yesterday) + deepSleepTime + mContext.getString(R.string.robot_voice_sleep_light) + lightSleepTime + mContext.getString(R.string.robot_voice_sleep_hour);
                } else {
                    text = mContext.getString(R.string.robot_voice_sleep_yesterday_no);
                }
            }
        }
        return text;
    }


    /**
     * The stored power must parse as an integer, or parseInt throws NumberFormatException. 40 and
     * above get a plain percentage; 39 and below get the second resource string in place of the
     * percent sign.
     */
    public String getBattery() {
        String power = UserConfig.getInstance(mContext).getPower();
        String text = "";
        if (Integer.parseInt(power) > 39) {
            text = mContext.getString(R.string.robot_voice_current_battery1) + UserConfig.getInstance(mContext).getPower() + "%";
        } else {
            text = mContext.getString(R.string.robot_voice_current_battery1) + UserConfig.getInstance(mContext).getPower() + mContext.getString(R.string.robot_voice_current_battery2);
        }
        return text;
    }
}
