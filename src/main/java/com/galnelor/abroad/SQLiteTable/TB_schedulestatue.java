/*
 * Keeps one schedule entry per user as a LitePal row. The generated id tells entries apart, since
 * nothing here stops two entries from sharing the same user, date and time.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * A schedule entry: date and time, text and remind text.
 */
public class TB_schedulestatue extends DataSupport {

    /**
     * LitePal uses a field named id as the table's generated primary key.
     */
    private int id;
    private String UID;
    /**
     * year, month, day, hour and minute are separate ints with no range check here, so a caller
     * must keep them within a real date and time.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private String text;
    private String remind;

    /**
     * Reads the key LitePal fills in once the row is saved; before that it is 0, the int default.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
