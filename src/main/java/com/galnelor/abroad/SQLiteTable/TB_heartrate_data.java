/*
 * Keeps one day of heart-rate sessions per user as a LitePal row. The sessions themselves sit as
 * JSON text in detail_data, and the date fields and week allow lookups by day or week. _uploaded
 * marks whether the row has gone to the server.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Heart-rate sessions of one day (0x51 frames), uploaded with heartratedata#upload.
 */
public class TB_heartrate_data extends DataSupport {

    /**
     * A long here, unlike the String UID of the alarm and schedule tables.
     */
    private long uid;
    private int year;
    private int month;
    private int day;
    /**
     * Week of the year.
     */
    private int week;
    /**
     * Free text naming the source of the readings; nothing in this class restricts its value.
     */
    private String data_from;
    /**
     * JSON list of HeartRateDetial: the day's heart-rate sessions.
     */
    private String detail_data;
    /**
     * Day key: year * month + day + uid.
     */
    private long time_stamp;
    private int _uploaded;
    private String reserved;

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
     * The setter stores whatever key the caller computed; for 5 March 2016 and uid 1000 the
     * formula gives 2016 * 3 + 5 + 1000 = 7053.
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

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }
}
