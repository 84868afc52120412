/*
 * Stores one body measurement for a user as a LitePal row: weight, BMI, a timestamp, a text
 * source, a scale type and body composition values for fat, bone, muscle, water, viscera and
 * calories. Only toString adds behaviour, producing a one-line dump of every column.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

public class TB_weight extends DataSupport {

    /**
     * The explicit 0 matches the default a long has anyway, so a row saved without a call to
     * setUid keeps 0.
     */
    private long uid = 0;
    private float weight;
    private float bmi;
    private long time_stamp;
    private int _uploaded;
    /**
     * reserved is a String here, whereas the goal and progress tables keep reserved as an int.
     */
    private String reserved;
    private String data_from;
    private int scale_type;
    private float fat;  //脂肪
    private float bone; //骨量
    private float muscle;   //肌肉
    /**
     * The viscera and calorie values are ints while the other body values are floats, so the
     * caller has to drop fractional parts of these two before they can be set.
     */
    private int scale_viscera;   //visceral_fat内脏
    private float water;    //水分
    private int scale_calo; //卡路里

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public int getScale_type() {
        return scale_type;
    }

    public void setScale_type(int scale_type) {
        this.scale_type = scale_type;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public int getScale_viscera() {
        return scale_viscera;
    }

    public void setScale_viscera(int scale_viscera) {
        this.scale_viscera = scale_viscera;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public int getScale_calo() {
        return scale_calo;
    }

    public void setScale_calo(int scale_calo) {
        this.scale_calo = scale_calo;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation and quotes only the two String fields. With uid 5,
        // weight 60.5 and a null reserved, it starts TB_weight{uid=5, weight=60.5, and shows
        // reserved='null'.
        return "TB_weight{" +
                "uid=" + uid +
                ", weight=" + weight +
                ", bmi=" + bmi +
                ", time_stamp=" + time_stamp +
                ", _uploaded=" + _uploaded +
                ", reserved='" + reserved + '\'' +
                ", data_from='" + data_from + '\'' +
                ", scale_type=" + scale_type +
                ", fat=" + fat +
                ", bone=" + bone +
                ", muscle=" + muscle +
                ", scale_viscera=" + scale_viscera +
                ", water=" + water +
                ", scale_calo=" + scale_calo +
                '}';
    }
}
