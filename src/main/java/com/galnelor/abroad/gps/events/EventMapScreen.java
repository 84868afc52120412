/*
 * Event carrying a map screen bitmap to subscribers.
 */
package com.galnelor.abroad.gps.events;

import android.graphics.Bitmap;

public class EventMapScreen {
    public final Bitmap bitMap;

    public EventMapScreen(Bitmap bitMap){
        this.bitMap = bitMap;
    }
}
