// Stand-in for the voice assistant's native command result (filled by JniTest.getStringFromNative).
package com.pelmenex.rior.common;

public class CommandInfo {
    /** Matched command codes: the valid matches first, then the looser candidates. */
    int[] cmd = new int[0];
    /** Number of entries in cmd. */
    int total;
    /** Number of leading entries in cmd that are valid (whole-phrase) matches. */
    int validTotal;

    public int[] getCmd() {
        return cmd;
    }

    public int getTotal() {
        return total;
    }

    public int getValidTotal() {
        return validTotal;
    }
}
