package com.galnelor.abroad.gps.events;

/**
 * 方法:轨迹速度/高度改变
 */
public class EventTrackSpeed {
    /**
     * Final snapshot pairing speed and altitude with a time value; it cannot change after
     * creation.
     */
    public final double speed;
    public final double altitude;
    public final long time;

    /**
     * 构造函数
     *
     * @param speed    速度
     * @param altitude 高度
     * @param time     时间
     */
    public EventTrackSpeed(double speed, double altitude, long time) {
        this.speed = speed;
        this.altitude = altitude;
        this.time = time;
    }
}
