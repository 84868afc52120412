/*
 * Holds one record's detail values (step count, distance, active time and a count) as plain fields
 * with getters and setters; extending Result gives it Gson-based toJson and parse under these same
 * field names.
 */
package com.galnelor.abroad.moldel.version_3;

/**
 * detail_data of a TB_v3_sport_data row: steps, distance in metres, active minutes and count.
 */
public class Detail_data extends Result {

    /**
     * Kept fixed so Java serialization does not derive its own value from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private int step;
    private float distance;
    private int activity;
    private int count;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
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
}
