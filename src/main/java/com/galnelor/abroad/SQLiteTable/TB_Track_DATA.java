/*
 * Stores the summary of one movement track as a LitePal row: the owning user and track ids, start
 * and end times, duration, distance, speeds, pace, calories, sport type and name, an upload marker
 * and a simulator time. Values are filled either through the eleven-argument constructor or field
 * by field through the setters. Nothing here computes one figure from another, so duration, the
 * averages and the pace agree only if the caller supplies matching numbers.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * 移动轨迹的主数据表
 */

public class TB_Track_DATA extends DataSupport {
    /**
     * LitePal maps a field named id to the table's own id column, the row's key, so its value
     * comes from the database once the row is saved or read back.
     */
    private int id;
    private String mUID;//用户ID
    private String mMoveID;//移动轨迹ID
    private long mTimeStart;//开始时间
    private long mTimeEnd;//结束时间
    private long mDuration;//持续时间
    private double mDistance;//距离
    private double mMaxSpeed;//最高速度
    private double mCalorie;//卡路里
    private double mAvgSpeed;//平均速度
    private double mAvgPace;//平均配速
    private int mSportsType;//运动类型
    private String mSportsName;//运动名称
    /**
     * Starts at 0 on every new object, including one built with the long constructor, which never
     * touches it.
     */
    private int _uploaded = 0;//是否上传标志 默认 0
    protected long mSimulatorTime;//模拟器运动的时间

    //构造函数区

    public TB_Track_DATA() {

    }

    /**
     * Fills eleven of the fields, while sport type stays 0, sport name stays null, and id and the
     * upload marker keep their defaults until set separately. The arguments are positional and
     * several share a type, so swapping, for example, max_speed and avg_speed still compiles.
     */
    public TB_Track_DATA(String uid, String move_id, long time_start,
                         long time_end, long duration, double distance, double max_speed,
                         double calorie, double avg_speed, double avg_pace, long simulatorTime) {
        this.mUID = uid;
        this.mMoveID = move_id;
        this.mTimeStart = time_start;
        this.mTimeEnd = time_end;
        this.mDuration = duration;
        this.mDistance = distance;
        this.mMaxSpeed = max_speed;
        this.mCalorie = calorie;
        this.mAvgSpeed = avg_speed;
        this.mAvgPace = avg_pace;
        this.mSimulatorTime = simulatorTime;
    }

    /**
     * get / set 方法区
     */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmUID() {
        return mUID;
    }

    public void setmUID(String mUID) {
        this.mUID = mUID;
    }

    public String getmMoveID() {
        return mMoveID;
    }

    public void setmMoveID(String mMoveID) {
        this.mMoveID = mMoveID;
    }

    public int getmSportsType() {
        return mSportsType;
    }

    public void setmSportsType(int mSportsType) {
        this.mSportsType = mSportsType;
    }

    public String getmSportsName() {
        return mSportsName;
    }

    public void setmSportsName(String mSportsName) {
        this.mSportsName = mSportsName;
    }

    public long getmTimeStart() {
        return mTimeStart;
    }

    public void setmTimeStart(long mTimeStart) {
        this.mTimeStart = mTimeStart;
    }

    public long getmTimeEnd() {
        return mTimeEnd;
    }

    public void setmTimeEnd(long mTimeEnd) {
        this.mTimeEnd = mTimeEnd;
    }

    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public double getmDistance() {
        return mDistance;
    }

    public void setmDistance(double mDistance) {
        this.mDistance = mDistance;
    }

    public double getmMaxSpeed() {
        return mMaxSpeed;
    }

    public void setmMaxSpeed(double mMaxSpeed) {
        this.mMaxSpeed = mMaxSpeed;
    }

    public double getmCalorie() {
        return mCalorie;
    }

    public void setmCalorie(double mCalorie) {
        this.mCalorie = mCalorie;
    }

    public double getmAvgSpeed() {
        return mAvgSpeed;
    }

    public void setmAvgSpeed(double mAvgSpeed) {
        this.mAvgSpeed = mAvgSpeed;
    }

    public double getmAvgPace() {
        return mAvgPace;
    }

    public void setmAvgPace(double mAvgPace) {
        this.mAvgPace = mAvgPace;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    public long getmSimulatorTime() {
        return mSimulatorTime;
    }

    public void setmSimulatorTime(long mSimulatorTime) {
        this.mSimulatorTime = mSimulatorTime;
    }
}
