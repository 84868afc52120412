package com.galnelor.abroad.moldel;

/**
 * One segment of the sleep bar: length in minutes, kind (0 awake, 1 deep, 2 light) and start minute of the day.
 */
public class SleepStatusFlag {

    private int time;
    private int deepFlag;
    private int startTime;

    public SleepStatusFlag(int time, int deepFlag, int startTime) {
        this.time = time;
        this.deepFlag = deepFlag;
        this.startTime = startTime;
    }

    public int getTime() {
        return time;
    }

    public int getStartTime() {
        return startTime;
    }

    public int isDeepFlag() {
        return deepFlag;
    }
}
