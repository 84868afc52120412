/*
 * Keeps one day of downloaded sleep totals per login name as a LitePal row, one column per private
 * field, written and read only through the getters and setters.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Deep and light sleep hours of one day as downloaded with dlSleepData.
 */
public class TB_SLEEP_DOWNLOAD_DATA extends DataSupport {

    /**
     * The login name (UserConfig.userName).
     */
    private String email;
    /**
     * "yyyyMMdd".
     */
    private String date;
    /**
     * The day is held twice, as the date string and as these three numbers; nothing here keeps the
     * two forms in step, so a writer must set both alike.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Hours as floats, so part-hours survive; TB_v2_sleep_data holds the same kind of totals as
     * whole minutes.
     */
    private float deepSleepTime;
    private float lightSleepTime;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public float getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(float deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public float getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(float lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }
}
