/*
 * Keeps one sport goal setting for a user as a LitePal row that can also go through Java
 * serialization. It holds a sport type, duration, count, a weekly repeat value, a clock time and
 * switch, a goal id, an overall calorie goal, one calorie goal per weekday, an upload marker and a
 * reserved value. goal_id carries a unique column constraint, so it is the one field the database
 * itself keeps distinct between rows. The overall calorie figure and the seven daily ones are
 * separate columns, and nothing here keeps them in step.
 */
package com.galnelor.abroad.SQLiteTable;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field makes earlier serialized copies fail to read back.
 */
public class TB_v3_goal_sport_group extends DataSupport implements Serializable{

    private long uid;
    private int sport_type;
    private int duration;
    private int count;
    private int week_repeat;
    private long clock_time;
    /**
     * clock_switch is a long rather than a boolean, so any value may be stored, and the class
     * gives no rule for which values mean on or off.
     */
    private long clock_switch;
    /**
     * With unique set, saving a second row whose goal_id matches an existing one breaks the
     * constraint, and that insert does not go through; ignore = false keeps the field as a column.
     */
    @Column(unique = true, ignore = false)
    private long goal_id;
    private double goal_calorie;
    private double sun_goal_cal;
    private double mon_goal_cal;
    private double tue_goal_cal;
    private double wed_goal_cal;
    private double thurs_goal_cal;
    private double fri_goal_cal;
    private double sat_goal_cal;
    private int _uploaded;
    private int reserved;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getWeek_repeat() {
        return week_repeat;
    }

    public void setWeek_repeat(int week_repeat) {
        this.week_repeat = week_repeat;
    }

    public long getClock_time() {
        return clock_time;
    }

    public void setClock_time(long clock_time) {
        this.clock_time = clock_time;
    }

    public long getClock_switch() {
        return clock_switch;
    }

    public void setClock_switch(long clock_switch) {
        this.clock_switch = clock_switch;
    }

    public double getGoal_calorie() {
        return goal_calorie;
    }

    public void setGoal_calorie(double goal_calorie) {
        this.goal_calorie = goal_calorie;
    }

    public double getSun_goal_cal() {
        return sun_goal_cal;
    }

    public void setSun_goal_cal(double sun_goal_cal) {
        this.sun_goal_cal = sun_goal_cal;
    }

    public double getMon_goal_cal() {
        return mon_goal_cal;
    }

    public void setMon_goal_cal(double mon_goal_cal) {
        this.mon_goal_cal = mon_goal_cal;
    }

    public double getTue_goal_cal() {
        return tue_goal_cal;
    }

    public void setTue_goal_cal(double tue_goal_cal) {
        this.tue_goal_cal = tue_goal_cal;
    }

    public double getWed_goal_cal() {
        return wed_goal_cal;
    }

    public void setWed_goal_cal(double wed_goal_cal) {
        this.wed_goal_cal = wed_goal_cal;
    }

    public double getThurs_goal_cal() {
        return thurs_goal_cal;
    }

    public void setThurs_goal_cal(double thurs_goal_cal) {
        this.thurs_goal_cal = thurs_goal_cal;
    }

    public double getFri_goal_cal() {
        return fri_goal_cal;
    }

    public void setFri_goal_cal(double fri_goal_cal) {
        this.fri_goal_cal = fri_goal_cal;
    }

    public double getSat_goal_cal() {
        return sat_goal_cal;
    }

    public void setSat_goal_cal(double sat_goal_cal) {
        this.sat_goal_cal = sat_goal_cal;
    }

    public long getGoal_id() {
        return goal_id;
    }

    public void setGoal_id(long goal_id) {
        this.goal_id = goal_id;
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
