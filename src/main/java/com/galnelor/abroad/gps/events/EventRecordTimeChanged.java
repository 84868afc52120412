/*
 * Carries the changed recording time in a public, mutable field that starts at 0 until the
 * constructor sets it.
 */
package com.galnelor.abroad.gps.events;

/**
 * 运动记录时间改变事件
 */
public class EventRecordTimeChanged {
    public long time = 0;

    /**
     * 构造函数
     *
     * @param time 时间
     */
    public EventRecordTimeChanged(long time) {
        super();
        this.time = time;
    }
}
