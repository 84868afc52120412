/*
 * Event carrying a boxed Boolean record status flag, which may be null.
 */
package com.galnelor.abroad.gps.events;

/**
 * 记录状态
 *
 */
public class EventServiceStatusChanged {
    public final Boolean flag;

    public EventServiceStatusChanged(Boolean flag) {
        this.flag = flag;
    }
}
