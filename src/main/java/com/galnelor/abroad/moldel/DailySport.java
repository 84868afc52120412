/*
 * Daily activity record with steps, distance, calories and date, decoded from a Bluetooth
 * characteristic or a raw byte frame and serialisable to JSON with Gson.
 * parse(BluetoothGattCharacteristic) picks a layout by payload length: 12 bytes carry only totals,
 * and 16 bytes add a check byte plus day, month and year. parse(byte[]) reads the dated layout
 * starting at byte 4 of a larger frame. Each parse sets daily_date from a new DateUtil, not from
 * the decoded year, month and day, and returns null when decoding fails.
 */
package com.galnelor.abroad.moldel;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.galnelor.abroad.util.ByteUtil;
import com.galnelor.abroad.util.LogUtil;

import java.util.Arrays;

public class DailySport {
	/**
	 * Stored as read, from byte 0 of a 16-byte payload or byte 4 of a byte frame.
	 */
	private int bcc;
    private int year;
    private int month;
    private int day;
    private int steps;
    /**
     * Distance and calorie hold the raw device counters multiplied by 0.1.
     */
    private float distance;
    private float calorie;
    private String daily_date;
    /**
     * Set once by the public constructor. Neither parse method changes it.
     */
    private long timestamp;
    private int _uploaded=0;
    private int _converted=0;
    private String __chamobile__="";

    /**
     * Payload length the record came from: 12 or 16 from the characteristic parser, and 0 from the
     * byte-array parser, which never sets it.
     */
    private int oldornew;

    /**
     * Starts with zero totals, daily_date from getYyyyMMDate and timestamp from getUnixTimestamp.
     * Both parse methods later replace daily_date with getYyyyMMddDate.
     */
    public DailySport() {
        this.steps=0;
        this.distance=0;
        this.calorie=0;
        this.daily_date=new DateUtil().getYyyyMMDate();
        this.timestamp=new DateUtil().getUnixTimestamp();
    }

    public int getBcc() {
        return bcc;
    }

    public void setBcc(int bcc) {
        this.bcc = bcc;
    }

    /**
     * Gson reads the private fields reflectively, so the JSON includes the bookkeeping fields
     * _uploaded, _converted and __chamobile__.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
    public int getOldornew() {
        return oldornew;
    }

    public void setOldornew(int oldornew) {
        this.oldornew = oldornew;
    }
    /**
     * True only when year, month and day all equal 0xff (255). A 12-byte parse leaves them at 0,
     * so that record is never live.
     */
    public boolean isLive(){
        if (year == 0xff&&month == 0xff&&day == 0xff) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Rebuilds records through the private Parcel constructor.
     */
    public static final Parcelable.Creator<DailySport> CREATOR = new Parcelable.Creator<DailySport>() {
        @Override
        public DailySport createFromParcel(Parcel in) {
           return new DailySport(in);
        }

        @Override
        public DailySport[] newArray(int size) {
            return new DailySport[size];
        }
    };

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

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public String getDaily_date() {
        return daily_date;
    }

    public void setDaily_date(String daily_date) {
        this.daily_date = daily_date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    public int get_converted() {
        return _converted;
    }

    public void set_converted(int _converted) {
        this._converted = _converted;
    }

    public String get__chamobile__() {
        return __chamobile__;
    }

    public void set__chamobile__(String __chamobile__) {
        this.__chamobile__ = __chamobile__;
    }

    /**
     * Reads seven values in this order, and whatever wrote the parcel must match it. Year, month,
     * day, bcc and oldornew stay 0. daily_date stays null, because this constructor does not run
     * the public one.
     */
    private DailySport(Parcel in) {
        steps = in.readInt();
        distance= in.readFloat();
        calorie= in.readFloat();
        timestamp= in.readLong();
        _uploaded=in.readInt();
        _converted= in.readInt();
        __chamobile__=in.readString();
    }

    public static DailySport parse(BluetoothGattCharacteristic characteristic){
        DailySport dailySport=new DailySport();
        // 12-byte layout: three unsigned 32-bit little-endian values at offsets 0, 4 and 8, for
        // steps, distance and calories.
        if(characteristic.getValue().length==12) {
            try {
                //steps
                dailySport.setSteps(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0));
                //Distance
                float distance=characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 4);
                //scale by 0.1
                distance*= 0.1F;
                // Example: a raw value of 1234 becomes about 123.4 after the 0.1 scale, with
                // possible float rounding in the last digit.
                dailySport.setDistance(distance);
                //Calorie
                float calories=characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 8);
                //scale by 0.1
                calories*= 0.1F;
                dailySport.setCalorie(calories);
                //time
                dailySport.setDaily_date(new DateUtil().getYyyyMMddDate());
                //type
                dailySport.setOldornew(12);
            } catch (NullPointerException e) {
                // getIntValue returns null when offset plus size runs past the value. Unboxing
                // that null for a setter throws, and the record becomes null.
                e.printStackTrace();
                dailySport=null;
            }
        }else if(characteristic.getValue().length==16){
            // 16-byte layout: byte 0 is the check value, bytes 1, 2 and 3 are day, month and year,
            // steps is signed at offset 4, and distance and calories are unsigned at offsets 8 and
            // 12.
            try {
                //bcc
                dailySport.setBcc(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
                //year
                dailySport.setYear(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3));
                //month
                dailySport.setMonth(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2));
                //day
                dailySport.setDay(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1));
                //step
                dailySport.setSteps(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 4));
                //distance
                float distance=characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 8);
                //scale by 0.1
                distance*= 0.1F;
                dailySport.setDistance(distance);
                //calories
                float calories=characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 12);
                //scale by 0.1
                calories*= 0.1F;
                dailySport.setCalorie(calories);
                //time
                dailySport.setDaily_date(new DateUtil().getYyyyMMddDate());
                //type
                dailySport.setOldornew(16);
            } catch (NullPointerException e) {
                e.printStackTrace();
                dailySport=null;
            }
        }else{
            // Any other length gives null, so callers must null-check the result.
            dailySport= null;
        }
        return dailySport;
    }

    /**
     * Four-byte groups are decoded by ByteUtil.bytesToInt in whatever byte order it uses.
     * copyOfRange pads with zeros when a range ends past the array, so a 17-to-19-byte frame
     * parses with zeroed calorie bytes. A frame shorter than 16 bytes or a null array throws, and
     * the catch turns that into null.
     */
    public static DailySport parse(byte[] datas) {
        DailySport dailySport;
        try {
            dailySport = new DailySport();
            //bcc
            dailySport.setBcc(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 4, 5)));
            dailySport.setYear(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 7, 8)));
            dailySport.setMonth(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 6, 7)));
            dailySport.setDay(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 5, 6)));
            //steps
            dailySport.setSteps(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 8, 12)));
            //Distance
            float distance=(float)ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 12, 16));
            //scale by 0.1
            distance*= 0.1F;
            dailySport.setDistance(distance);
            //Calorie
            float calories=(float)ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 16, 20));
            //scale by 0.1
            calories*= 0.1F;
            dailySport.setCalorie(calories);
            //time
            dailySport.setDaily_date(new DateUtil().getYyyyMMddDate());
            LogUtil.i("从手环出来日冻结数据---------------------->", dailySport.toJson());
        } catch (Exception e) {
            e.printStackTrace();
            dailySport=null;
        }
        return dailySport;

    }

}
