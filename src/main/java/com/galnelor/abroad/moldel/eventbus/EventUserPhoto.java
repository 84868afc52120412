/*
 * Immutable carrier for one Bitmap reference, kept as passed to the constructor.
 */
package com.galnelor.abroad.moldel.eventbus;

import android.graphics.Bitmap;

public class EventUserPhoto {
    public final Bitmap bitMap;

    public EventUserPhoto(Bitmap bitMap) {
        this.bitMap = bitMap;
    }
}
