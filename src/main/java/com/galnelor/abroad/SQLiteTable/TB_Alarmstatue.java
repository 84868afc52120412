/*
 * Keeps one band alarm as a LitePal row. Because the class extends DataSupport, each private field
 * becomes a column of its own table. Callers fill an instance through the setters before saving
 * it, or read the values back from a query result.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * An alarm of the band: slot index, repeat byte (repeat flag and weekday bits), time, text, remind
 * text, and openState 1 when on.
 */
public class TB_Alarmstatue extends DataSupport {

    /**
     * The owner is held as a String here, whereas the heart-rate and sport tables key their rows
     * by a long uid, so a query on this table must pass the user as text.
     */
    private String UID;
    private int Ac_Idx;
    private int Ac_Conf;
    private int Ac_Hour;
    private int Ac_Minute;
    private String Ac_String;
    private String remind;
    private int openState;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public int getAc_Idx() {
        return Ac_Idx;
    }

    public void setAc_Idx(int Ac_Idx) {
        this.Ac_Idx = Ac_Idx;
    }

    public int getAc_Conf() {
        return Ac_Conf;
    }

    public void setAc_Conf(int Ac_Conf) {
        this.Ac_Conf = Ac_Conf;
    }

    public int getAc_Hour() {
        return Ac_Hour;
    }

    public void setAc_Hour(int Ac_Hour) {
        this.Ac_Hour = Ac_Hour;
    }

    public int getAc_Minute() {
        return Ac_Minute;
    }

    public void setAc_Minute(int Ac_Minute) {
        this.Ac_Minute = Ac_Minute;
    }

    public String getAc_String() {
        return Ac_String;
    }

    public void setAc_String(String Ac_String) {
        this.Ac_String = Ac_String;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public int getOpenState() {
        return openState;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }
}
