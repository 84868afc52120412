package com.galnelor.abroad.moldel.eventbus;

/**
 * EventBus event: back key pressed on the page with this index.
 */
public class Onkeydown {

    private int index;

    public Onkeydown(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
