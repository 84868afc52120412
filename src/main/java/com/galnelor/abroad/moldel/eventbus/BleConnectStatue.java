/*
 * Mutable holder of one boolean connection flag, read with isStatue and changed with setStatue.
 */
package com.galnelor.abroad.moldel.eventbus;

public class BleConnectStatue {

    private  boolean statue;


    /**
     * Leaves the flag false.
     */
    public BleConnectStatue() {

    }

    public BleConnectStatue(boolean statue) {
        this.statue = statue;
    }

    public boolean isStatue() {
        return statue;
    }

    public void setStatue(boolean statue) {
        this.statue = statue;
    }

}
