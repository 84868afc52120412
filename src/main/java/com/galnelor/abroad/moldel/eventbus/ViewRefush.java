package com.galnelor.abroad.moldel.eventbus;

/**
 * EventBus event: the band stored new data and the views should reload.
 */
public class ViewRefush {

    private boolean refush;

    public ViewRefush(boolean refush) {
        this.refush = refush;
    }

    public boolean isRefush() {
        return refush;
    }
}
