/*
 * Mutable holder of one boolean bar flag, set through the constructor or setBarFlag.
 */
package com.galnelor.abroad.moldel.eventbus;

public class H5bottomBar {

    /**
     * Leaves the flag false.
     */
    public H5bottomBar() {

    }

    private boolean barFlag;

    public H5bottomBar(boolean barFlag) {
        this.barFlag = barFlag;
    }

    public boolean isBarFlag() {
        return barFlag;
    }

    public void setBarFlag(boolean barFlag) {
        this.barFlag = barFlag;
    }


}
