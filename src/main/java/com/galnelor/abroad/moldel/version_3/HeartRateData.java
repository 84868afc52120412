/*
 * Mutable model for heart-rate data: a list of string maps plus average, start, end, colour, day
 * total time and a calories string. Only the setters for average, start and end return this, so
 * they chain, e.g. new HeartRateData().setStartTime(s).setEndTime(e).setAvgHearRate(a); the other
 * setters return void and need separate statements.
 */
package com.galnelor.abroad.moldel.version_3;

import java.util.List;
import java.util.Map;

/**
 * 心率实体类
 */

public class HeartRateData {
    /**
     * Stays null until setList is called, and the list is stored by reference, not copied.
     */
    private List<Map<String,String>> list;
    private int avgHearRate;
    private int startTime;
    private int endTime;
    private int color;
    private int dayTotalTime;
    private String dayCalories;

    public int getAvgHearRate() {
        return avgHearRate;
    }

    public HeartRateData setAvgHearRate(int avgHearRate) {
        this.avgHearRate = avgHearRate;
        return this;
    }

    public int getStartTime() {
        return startTime;
    }

    public HeartRateData setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getEndTime() {
        return endTime;
    }

    public HeartRateData setEndTime(int endTime) {
        this.endTime = endTime;
        return this;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getDayTotalTime() {
        return dayTotalTime;
    }

    public void setDayTotalTime(int dayTotalTime) {
        this.dayTotalTime = dayTotalTime;
    }

    public String getDayCalories() {
        return dayCalories;
    }

    public void setDayCalories(String dayCalories) {
        this.dayCalories = dayCalories;
    }

    public List<Map<String, String>> getList() {
        return list;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }
}
