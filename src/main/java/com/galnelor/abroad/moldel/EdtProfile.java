/*
 * Collects the fields of a profile edit and turns them into JSON with Gson's default settings,
 * which skip null fields. Only the fields a caller has set appear in the request. The exception is
 * uid, a primitive long that is always written, as 0 if never set.
 */
package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

/**
 * Request of the edtProfile command. height and weight are set from int or float values.
 * height, weight and pwd (a new password) are left out of the JSON while not set.
 */
public class EdtProfile {

    private long uid;
    private String password;
    private String nickname;
    private String icon;
    /**
     * A boxed Float, so an unset height stays null and is omitted. setHeight takes a float, so an
     * int argument widens: 175 is written as 175.0.
     */
    private Float height;
    private Float weight;
    private String birthday;
    private String gender;
    private String meetset;
    private String clockset;
    private String secretset;
    private String bdaddress;
    /**
     * A new password, sent beside the current password that goes with uid.
     */
    private String pwd;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMeetset(String meetset) {
        this.meetset = meetset;
    }

    public void setClockset(String clockset) {
        this.clockset = clockset;
    }

    public void setSecretset(String secretset) {
        this.secretset = secretset;
    }

    public void setBdaddress(String bdaddress) {
        this.bdaddress = bdaddress;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
