/*
 * Turns one sleep frame from the band into a LitePal row and holds it. parse reads the date, week,
 * start and end minute, length and sleep type from fixed byte positions. It stamps the row with
 * the logged-in user and band name from UserConfig and sets _uploaded to 0. parse does not save
 * the row; the caller must call save() itself.
 */
package com.galnelor.abroad.SQLiteTable;

import android.content.Context;

import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.ByteUtil;

import java.util.Arrays;
import java.util.Calendar;

import org.litepal.crud.DataSupport;

/**
 * One sleep segment read from the band (0x28 frames with sport type 0).
 */
public class TB_v3_sleep_data extends DataSupport {

    private long uid;
    /**
     * parse leaves email and reserved unset, so email stays null unless a caller fills it.
     */
    private String email;
    private int year;
    private int month;
    private int day;
    /**
     * Week of the year.
     */
    private int week;
    private int start_time;
    private int end_time;
    /**
     * Length of the segment in minutes.
     */
    private int activity;
    /**
     * 2 awake, 3 deep, 4 light.
     */
    private int sleep_type;
    private String data_from;
    private int reserved;
    private int _uploaded;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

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

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getSleep_type() {
        return sleep_type;
    }

    public void setSleep_type(int sleep_type) {
        this.sleep_type = sleep_type;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    /**
     * Reads a 0x28 sleep frame (byte 9 is 0). Bytes 6, 7 and 8 are year - 2000, month - 1 and
     * day - 1; 10-11 and 12-13 the start and end minute of the day; 14-15 the minutes of the
     * segment (activity); 16 the sleep type (2 awake, 3 deep, 4 light). The row belongs to the
     * logged-in user and the connected band.
     */
    public static TB_v3_sleep_data parse(byte[] datas, Context context) {
        // parse checks neither byte 9 nor the frame length. Arrays.copyOfRange pads with zeros
        // past the end of a short array, and throws if a start index lies beyond its length.
        TB_v3_sleep_data entity = new TB_v3_sleep_data();
        // getNewUID and getDerviceName read the current UserConfig, so a frame parsed after a user
        // or band switch is stamped with the new ones.
        entity.setUid(UserConfig.getInstance(context).getNewUID());
        entity.setData_from(UserConfig.getInstance(context).getDerviceName());
        // One byte each: bytes 16, 2 and 4 give year 2016, month 3 and day 5.
        int year = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 6, 7)) + 2000;
        int month = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 7, 8)) + 1;
        int day = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 8, 9)) + 1;
        entity.setYear(year);
        entity.setMonth(month);
        entity.setDay(day);
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, hence month - 1. The time of day still comes from
        // getInstance but does not change the week. The week number follows the default locale's
        // first day of the week.
        c.set(year, month - 1, day);
        entity.setWeek(c.get(Calendar.WEEK_OF_YEAR));
        // copyOfRange ends are exclusive, so each of these reads two bytes.
        entity.setStart_time(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 10, 12)));
        entity.setEnd_time(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 12, 14)));
        entity.setActivity(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 14, 16)));
        entity.setSleep_type(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 16, 17)));
        entity.set_uploaded(0);
        return entity;
    }
}
