/*
 * Keeps one hour of per-minute heart rates per user as a LitePal row. The row is located by date,
 * hour and a numeric hour key, and carries an int upload flag.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Heart rate of each minute of one hour (0x53 frames).
 */
public class TB_v3_heartRate_data_hours extends DataSupport {

    /**
     * A long user id, the same type as in TB_heartrate_data.
     */
    private long uid;
    private int year;
    private int month;
    private int day;
    /**
     * Week of the year.
     */
    private int week;
    private int hours;
    private String data_from;
    /**
     * JSON array of the 60 per-minute heart rates of the hour.
     */
    private String detail_data;
    /**
     * Hour key: year * month + day * 25 + hours + uid.
     */
    private long time_stamp;
    /**
     * An int upload flag with no fixed values in this class; callers set and read its meaning.
     */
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

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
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

    /**
     * For 5 March 2016, hour 9, uid 1000, the key is 2016 * 3 + 5 * 25 + 9 + 1000 = 7182.
     * Multiplying the day by 25 keeps hours 0 to 23 of one day apart from those of the next.
     */
    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }
}
