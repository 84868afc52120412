/*
 * Holds a byte array by reference; the final field stops reassignment but not changes to the
 * array's contents.
 */
package com.galnelor.abroad.moldel.eventbus;

public class PelmenexLib {
    public final byte[] data;


    public byte[] getData() {
        return data;
    }


    public PelmenexLib(byte[] data) {
        this.data = data;

    }
}
