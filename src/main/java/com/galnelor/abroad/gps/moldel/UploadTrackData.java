/*
 * Collects the upload request's user id, password and tracks. toJson serializes them with Gson,
 * keyed by field name.
 */
package com.galnelor.abroad.gps.moldel;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Request of the gPSData#upload command.
 */
public class UploadTrackData {

    private long uid;
    private String password;
    private ArrayList<TrackEntity> datas;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDatas(ArrayList<TrackEntity> datas) {
        this.datas = datas;
    }

    /**
     * Default Gson skips null fields, so an unset password or datas is left out, while an unset
     * uid is written as 0.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
