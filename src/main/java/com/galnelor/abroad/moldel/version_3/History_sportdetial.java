/*
 * Describes one activity within a day: its type, start and end times, steps, distance, calories,
 * active time, a count and a progress value, each a plain field with a getter and setter. It does
 * not extend Result, so it has no toJson or parse of its own and is not Serializable.
 */
package com.galnelor.abroad.moldel.version_3;

/**
 * One activity of a day inside SportDetial (detail_data of TB_v3_sport_total_data).
 */
public class History_sportdetial {

    /**
     * The underscored names are the keys that a name-based mapper such as Gson reads and writes,
     * so renaming a field changes the format.
     */
    private int sport_type;
    private int start_time;
    private int end_time;
    private int steps;
    private float distance;
    private double calorie;
    private int activity;
    private int count;
    private int sport_progress;

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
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

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSport_progress() {
        return sport_progress;
    }

    public void setSport_progress(int sport_progress) {
        this.sport_progress = sport_progress;
    }
}
