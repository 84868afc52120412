/*
 * Keeps one day of sleep minutes per login name as a LitePal row. It carries two int state flags,
 * _uploaded and _converted, each set independently through its own setter.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Deep and light sleep minutes of one day, summed from TB_v3_sleep_data, sent with udSleepData.
 */
public class TB_v2_sleep_data extends DataSupport {

    /**
     * The login name (UserConfig.userName).
     */
    private String email;
    /**
     * year, month and day repeat the date held in time; nothing here keeps the two in step, so
     * writers set both.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Whole minutes, unlike the float hours of TB_SLEEP_DOWNLOAD_DATA; 7.5 hours is stored as 450
     * here.
     */
    private int deepSleepTime;
    private int lightSleepTime;
    /**
     * "yyyyMMdd0000".
     */
    private String time;
    private int _uploaded;
    private int _converted;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public String getTime() {
        return time;
    }

    /**
     * For 5 March 2016 the value is "201603050000": the date as yyyyMMdd followed by four zeros.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    public int get_converted() {
        return _converted;
    }

    public void set_converted(int _converted) {
        this._converted = _converted;
    }
}
