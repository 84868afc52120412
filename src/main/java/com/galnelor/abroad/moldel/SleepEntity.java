package com.galnelor.abroad.moldel;

/**
 * One day in the udSleepData upload: time "yyyyMMdd0000", deep and light sleep in hours.
 * The dlSleepData reply gives the same keys back.
 */
public class SleepEntity {

    private String time;
    private float deepSleepTime;
    private float lightSleepTime;

    public SleepEntity(String time, float deepSleepTime, float lightSleepTime) {
        this.time = time;
        this.deepSleepTime = deepSleepTime;
        this.lightSleepTime = lightSleepTime;
    }
}
