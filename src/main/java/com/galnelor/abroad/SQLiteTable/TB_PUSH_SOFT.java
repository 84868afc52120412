/*
 * Keeps push settings and pushed messages as LitePal rows, one column per private field, reached
 * only through the getters and setters. TB_PushSoft subclasses it without fields of its own, so a
 * field added or renamed here changes both classes.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * An app whose notifications are pushed to the band (packageName, appName), and the pushed messages
 * of a user by day.
 */
public class TB_PUSH_SOFT extends DataSupport {

    private String UID;
    private String message;
    /**
     * year, month and day date a message, so together with UID they select one user's messages of
     * one day.
     */
    private int year;
    private int month;
    private int day;
    private String packageName;
    private String appName;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
