/*
 * Records one user's completion progress for a given week of a given year as a LitePal row. It
 * holds one integer per weekday, a week-wide figure, an upload marker and a reserved value.
 * Nothing here derives week_progress from the daily values or limits their range, so callers set
 * each one.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

public class TB_v3_week_complete_progress extends DataSupport {

    /**
     * No unique constraint ties uid, year and week together, so saving the same week twice creates
     * two rows, and code that updates a week has to find the existing row first.
     */
    private long uid;
    private int week;//当前年份 第几周
    /**
     * Week numbers repeat every year, so year must be stored and matched alongside week to tell
     * week 3 of one year from week 3 of the next.
     */
    private int year;
    private int sun_progress;
    private int mon_progress;
    private int tue_progress;
    private int wed_progress;
    private int thurs_progress;
    private int fri_progress;
    private int sat_progress;
    private int week_progress;
    private int _uploaded;
    private int reserved;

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

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getSun_progress() {
        return sun_progress;
    }

    public void setSun_progress(int sun_progress) {
        this.sun_progress = sun_progress;
    }

    public int getMon_progress() {
        return mon_progress;
    }

    public void setMon_progress(int mon_progress) {
        this.mon_progress = mon_progress;
    }

    public int getTue_progress() {
        return tue_progress;
    }

    public void setTue_progress(int tue_progress) {
        this.tue_progress = tue_progress;
    }

    public int getWed_progress() {
        return wed_progress;
    }

    public void setWed_progress(int wed_progress) {
        this.wed_progress = wed_progress;
    }

    public int getThurs_progress() {
        return thurs_progress;
    }

    public void setThurs_progress(int thurs_progress) {
        this.thurs_progress = thurs_progress;
    }

    public int getFri_progress() {
        return fri_progress;
    }

    public void setFri_progress(int fri_progress) {
        this.fri_progress = fri_progress;
    }

    public int getSat_progress() {
        return sat_progress;
    }

    public void setSat_progress(int sat_progress) {
        this.sat_progress = sat_progress;
    }

    public int getWeek_progress() {
        return week_progress;
    }

    public void setWeek_progress(int week_progress) {
        this.week_progress = week_progress;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }
}
