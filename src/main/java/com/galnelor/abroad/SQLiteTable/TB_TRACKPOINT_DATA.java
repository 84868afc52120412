/*
 * Describes one sampled location point as a LitePal row, with position, altitude, time, sample
 * index and speed as private columns, plus public accuracy, bearing and validity fields that can
 * be written directly or through setters. A static counter and a static timeout constant sit
 * beside the columns and are shared by every instance rather than stored per row.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

public class TB_TRACKPOINT_DATA extends DataSupport {
    /**
     * Latitude, longitude and altitude are longs, so they hold only whole numbers, and the caller
     * must convert any fractional value before setting it.
     */
    private long mLatitude;//纬度
    private long mLongitude;//经度
    private long mBirthTime;//出生时间
    private long mAltitude;//海拔
    private int mSimpleID;//收集序号
    private double mSpeed;//速度

    /**
     * 采样有效状态
     * 0 : 无效
     * 1 : 有效
     */
    public int pointStatus = 0;//有效点

    /**
     * gps 精度
     */
    public float accuracy;

    /**
     * gps 方向角
     */
    public float bearing;
    /**
     * 有效点的个数
     * 静态字段，不在数据库中保存
     */
    public static int validTimes = 0;

    /**
     * 两个轨迹点的时间间隔超时值（毫秒）
     */
    public static final long LOCATION_TIME_OUT = 10 * 60 * 1000;
    /**
     * Returns 600000, that is 10 × 60 × 1000 milliseconds, or ten minutes.
     */
    public static long getLocationTimeOut() {
        return LOCATION_TIME_OUT;
    }

    public static int getValidTimes() {
        return validTimes;
    }

    /**
     * Writes the single static counter that every instance shares, so a reset here affects all
     * points at once; it is back at 0 whenever the class is loaded afresh.
     */
    public static void setValidTimes(int validTimes) {
        TB_TRACKPOINT_DATA.validTimes = validTimes;
    }

    public long getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(long mLatitude) {
        this.mLatitude = mLatitude;
    }

    public long getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(long mLongitude) {
        this.mLongitude = mLongitude;
    }

    public long getmBirthTime() {
        return mBirthTime;
    }

    public void setmBirthTime(long mBirthTime) {
        this.mBirthTime = mBirthTime;
    }

    public long getmAltitude() {
        return mAltitude;
    }

    public void setmAltitude(long mAltitude) {
        this.mAltitude = mAltitude;
    }

    public int getmSimpleID() {
        return mSimpleID;
    }

    public void setmSimpleID(int mSimpleID) {
        this.mSimpleID = mSimpleID;
    }

    public double getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(double mSpeed) {
        this.mSpeed = mSpeed;
    }

    public int getPointStatus() {
        return pointStatus;
    }

    public void setPointStatus(int pointStatus) {
        this.pointStatus = pointStatus;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }
}
