/*
 * Keeps one day of sport totals per user as a LitePal row. Step and calorie sums and the day's
 * calorie goal are stored as columns. The day's activities go into detail_data as JSON, and a
 * numeric day key serves lookups, alongside an int upload flag.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Sport totals of one day, uploaded with v3sportdata#upload and replaced by v3sportdata#download.
 */
public class TB_v3_sport_total_data extends DataSupport {

    /**
     * A long user id, which also goes into the day key.
     */
    private long uid;
    private int year;
    private int month;
    private int day;
    /**
     * Week of the year.
     */
    private int week;
    private int total_steps;
    /**
     * A float, whereas TB_v3_sport_data holds an activity's calories as a double; storing a sum
     * here narrows it to float.
     */
    private float total_calorie;
    private int day_goal_calo;
    /**
     * JSON of SportDetial: the day's activities.
     */
    private String detail_data;
    /**
     * Day key: year * month + day + uid.
     */
    private long time_stamp;
    private int _uploaded;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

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

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public void setTotal_steps(int total_steps) {
        this.total_steps = total_steps;
    }

    public float getTotal_calorie() {
        return total_calorie;
    }

    public void setTotal_calorie(float total_calorie) {
        this.total_calorie = total_calorie;
    }

    public int getDay_goal_calo() {
        return day_goal_calo;
    }

    public void setDay_goal_calo(int day_goal_calo) {
        this.day_goal_calo = day_goal_calo;
    }

    public String getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(String detail_data) {
        this.detail_data = detail_data;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        // For 5 March 2016 and uid 1000 the key is 2016 * 3 + 5 + 1000 = 7053. This is the same
        // formula as the heart-rate day rows, so both tables give one day the same key.
        this.time_stamp = time_stamp;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }
}
