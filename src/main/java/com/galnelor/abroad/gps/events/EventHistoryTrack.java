/*
 * Event carrying the integer id of a history track.
 */
package com.galnelor.abroad.gps.events;

public class EventHistoryTrack {
    public final int id;

    public EventHistoryTrack(int id){
        this.id = id;
    }
}
