/*
 * Models the stored user profile, which is written out through toJson. Every field is a String and
 * stays null until set, and Gson leaves null fields out of the output. A profile with only a
 * nickname therefore serializes to a one-key object.
 */
package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

/**
 * The user profile kept as JSON in UserConfig.userInfo. height and weight are whole numbers as text.
 */
public class PersonInfo {

    private String nickName;
    private String gender;
    private String birthday;
    /**
     * Height and weight are text, so callers must parse them before doing any arithmetic.
     */
    private String height;
    private String weight;
    /**
     * icon has a setter but no getter in this class, so its value is only read back through the
     * JSON.
     */
    private String icon;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
