package com.galnelor.abroad.SQLiteTable;

import android.content.Context;

import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.Detail_data;
import com.galnelor.abroad.util.ByteUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * One activity read from the band (0x28 frames). Serializable, so a row can be passed in an Intent.
 */
public class TB_v3_sport_data extends DataSupport implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private int year;
    private int month;
    private int day;
    /**
     * Week of the year.
     */
    private int week;
    private int sport_type;
    private int start_time;
    private int end_time;
    private double calorie;
    /**
     * Percentage of the day's goal of this sport type.
     */
    private int complete_progress;
    /**
     * JSON of Detail_data: steps, distance, active minutes and count.
     */
    private String detail_data;
    /**
     * Frame serial and live flag are only kept while the frame is handled, not stored.
     */
    @Column(ignore = true)
    private int index;
    @Column(ignore = true)
    private boolean live;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public int getComplete_progress() {
        return complete_progress;
    }

    public void setComplete_progress(int complete_progress) {
        this.complete_progress = complete_progress;
    }

    public String getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(String detail_data) {
        this.detail_data = detail_data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * True for a frame of the activity going on now (date bytes all 0xFF); such a row is not stored.
     */
    public boolean isLive() {
        return live;
    }

    /**
     * Reads a 0x28 activity frame. Bytes 4-5 are the frame serial (index); 6, 7 and 8 year - 2000,
     * month - 1 and day - 1, all 0xFF for the activity going on now; 9 the sport type; 10-11 and
     * 12-13 the start and end minute of the day; 14-15 the calories in 0.1 kcal; 16-17 steps;
     * 18-19 distance in metres; 20-21 active minutes; 22-23 count. dayCalTotal is the day's goal of
     * this sport type: steps for type 1, a count for other types below 128, calories from 128 on;
     * complete_progress is the percentage reached.
     */
    public static TB_v3_sport_data parse(byte[] datas, Context context, int dayCalTotal) {
        TB_v3_sport_data entity = new TB_v3_sport_data();
        entity.setUid(UserConfig.getInstance(context).getNewUID());
        entity.setIndex(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 4, 6)));
        int year = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 6, 7));
        int month = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 7, 8));
        int day = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 8, 9));
        entity.live = year == 0xff && month == 0xff && day == 0xff;
        entity.setYear(year + 2000);
        entity.setMonth(month + 1);
        entity.setDay(day + 1);
        Calendar c = Calendar.getInstance();
        c.set(entity.getYear(), entity.getMonth() - 1, entity.getDay());
        entity.setWeek(c.get(Calendar.WEEK_OF_YEAR));
        int type = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 9, 10));
        entity.setSport_type(type);
        entity.setStart_time(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 10, 12)));
        entity.setEnd_time(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 12, 14)));
        double calorie = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 14, 16)) / 10.0;
        entity.setCalorie(calorie);
        Detail_data detail = new Detail_data();
        detail.setStep(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 16, 18)));
        detail.setDistance(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 18, 20)));
        detail.setActivity(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 20, 22)));
        detail.setCount(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 22, 24)));
        entity.setDetail_data(detail.toJson());
        double done;
        if (type == 1) {
            done = detail.getStep();
        } else if (type < 128) {
            done = detail.getCount();
        } else {
            done = calorie;
        }
        entity.setComplete_progress(dayCalTotal > 0 ? (int) (done * 100 / dayCalTotal) : 0);
        return entity;
    }
}
