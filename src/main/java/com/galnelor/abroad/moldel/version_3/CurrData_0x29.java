package com.galnelor.abroad.moldel.version_3;

import android.content.Context;

import com.galnelor.abroad.util.ByteUtil;

import java.util.Arrays;

/**
 * Current totals of one sport type sent by the band (0x29 frames); also posted on EventBus.
 */
public class CurrData_0x29 extends Result {

    private static final long serialVersionUID = 1L;

    private boolean live;
    private int year;
    private int month;
    private int day;
    private int sportType;
    /**
     * Steps, distance in metres and calories in kcal, as text.
     */
    private String sportSteps;
    private String sportDistances;
    private String sportCalories;
    private int count;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getSportType() {
        return sportType;
    }

    public String getSportSteps() {
        return sportSteps;
    }

    public String getSportDistances() {
        return sportDistances;
    }

    public String getSportCalories() {
        return sportCalories;
    }

    public int getCount() {
        return count;
    }

    /**
     * True for the totals of today as they stand now (date bytes all 0xFF).
     */
    public boolean isLive() {
        return live;
    }

    /**
     * Reads a 0x29 frame. Bytes 6, 7 and 8 are year - 2000, month - 1 and day - 1, all 0xFF for the
     * totals of today as they stand now; 9 the sport type; 10-13 steps; 14-17 distance in 0.1 m;
     * 18-21 calories in 0.1 kcal; 22-23 count.
     */
    public static CurrData_0x29 parse(byte[] datas, Context context) {
        CurrData_0x29 data = new CurrData_0x29();
        int year = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 6, 7));
        int month = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 7, 8));
        int day = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 8, 9));
        data.live = year == 0xff && month == 0xff && day == 0xff;
        data.year = year + 2000;
        data.month = month + 1;
        data.day = day + 1;
        data.sportType = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 9, 10));
        data.sportSteps = String.valueOf(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 10, 14)));
        data.sportDistances = String.valueOf(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 14, 18)) / 10.0f);
        data.sportCalories = String.valueOf(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 18, 22)) / 10.0f);
        data.count = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 22, 24));
        return data;
    }
}
