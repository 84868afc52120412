/*
 * Model of a maximum supported value and an array of type codes, built from a byte frame by parse
 * or from JSON by toParse.
 */
package com.galnelor.abroad.moldel.version_3;

import android.content.Context;

import com.google.gson.Gson;
import com.galnelor.abroad.util.ByteUtil;

import java.util.Arrays;

public class SportType extends Result {

    private static final long serialVersionUID = 1L;


    public int getMaxSuport() {
        return maxSuport;
    }

    public void setMaxSuport(int maxSuport) {
        this.maxSuport = maxSuport;
    }

    public int[] getTypes() {
        return types;
    }

    public void setTypes(int[] types) {
        this.types = types;
    }

    private int maxSuport;

    private int[] types;

    /**
     * Frames of 4 bytes or fewer give maxSuport 0 and an empty types array. Otherwise byte 4 gives
     * maxSuport, and byte 3 minus one, floored at 0, sets how many types are read, one byte each
     * from index 5. For example, byte 3 equal to 4 in an 8-byte frame reads types from bytes 5, 6
     * and 7.
     */
    public static SportType parse(byte[] datas, Context context) {
        SportType sportType = new SportType();
        int[] types = new int[datas.length > 4 ? Math.max(0, datas[3] - 1) : 0];
        for (int i = 0; i < types.length; i++) {
            if (datas.length >= 5 + i) {
                types[i] = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 5 + i, 6 + i));
            }
        }
        if (datas.length > 4) {
            sportType.setMaxSuport(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 4, 5)));
        }
        sportType.setTypes(types);
        return sportType;
    }

    public static SportType toParse(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SportType.class);
    }

}
