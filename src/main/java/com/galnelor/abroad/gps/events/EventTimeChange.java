/*
 * Notifies subscribers that the time changed, with a boxed Boolean flag.
 */
package com.galnelor.abroad.gps.events;

/**
 * 时间发生改变时的通知
 */
public class EventTimeChange {
    public final Boolean flag;

    public EventTimeChange(Boolean flag) {
        this.flag = flag;
    }
}
