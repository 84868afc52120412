/*
 * Event carrying an integer GPS signal flag to subscribers.
 */
package com.galnelor.abroad.gps.events;

public class EventGpsSignal {
    public final int flag;

    public EventGpsSignal(int flag) {
        this.flag = flag;
    }
}
