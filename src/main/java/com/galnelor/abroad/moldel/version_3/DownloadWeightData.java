/*
 * Collects the user id, the password and a content entity, then toJson turns them into one JSON
 * object with the keys uid, password and content.
 */
package com.galnelor.abroad.moldel.version_3;

import com.google.gson.Gson;

/**
 * Request of the v3weightdata#download command.
 */
public class DownloadWeightData {

    private long uid;
    private String password;
    private DownloadWeightDataEntity content;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setContent(DownloadWeightDataEntity content) {
        this.content = content;
    }

    /**
     * A new Gson per call; null fields are dropped, so an unset content produces no key.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
