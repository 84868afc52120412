/*
 * Keeps the running totals of one sport type on one day per user as a LitePal row, so a day can
 * have several rows told apart by sport_type. Each row holds steps, distance, calories and a
 * count.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Live totals of one sport type on one day (0x29 frames).
 */
public class TB_v3_sport_type_data extends DataSupport {

    private long uid;
    private int year;
    private int month;
    private int day;
    /**
     * Week of the year.
     */
    private int week;
    private int sport_type;
    private int steps;
    /**
     * distance and calorie are floats here, while an activity row reads distance from two bytes as
     * a whole number.
     */
    private float distance;
    private float calorie;
    private int count;
    /**
     * Day key: year * month + day + uid.
     */
    private long time;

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

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        // Despite its name, time is the day key, not a clock time; for 5 March 2016 and uid 1000
        // it is 2016 * 3 + 5 + 1000 = 7053.
        this.time = time;
    }
}
