/*
 * Wraps a day-by-day list of SleepEntity rows, with uid and password, for the sleep upload and
 * serializes them with Gson.
 */
package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Request of the udSleepData command.
 */
public class UploadSleepData {

    private long uid;
    private String password;
    /**
     * Written as a JSON array of SleepEntity objects, or omitted while null.
     */
    private ArrayList<SleepEntity> datas;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDatas(ArrayList<SleepEntity> datas) {
        this.datas = datas;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
