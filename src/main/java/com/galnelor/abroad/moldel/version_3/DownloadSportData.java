/*
 * The caller sets the user id, the password and a content entity holding the start day, and toJson
 * emits them as one JSON object keyed uid, password and content.
 */
package com.galnelor.abroad.moldel.version_3;

import com.google.gson.Gson;

/**
 * Request of the v3sportdata#download command.
 */
public class DownloadSportData {

    private long uid;
    private String password;
    private DownloadSportDataEntity content;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setContent(DownloadSportDataEntity content) {
        this.content = content;
    }

    /**
     * Gson leaves out null fields, so an unset password or content yields no key.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
