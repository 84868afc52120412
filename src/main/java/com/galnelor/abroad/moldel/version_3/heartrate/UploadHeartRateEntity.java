/*
 * The user id, the password and a content listing heart-rate rows are set in turn; toJson writes
 * them as one JSON object under the field names.
 */
package com.galnelor.abroad.moldel.version_3.heartrate;

import com.google.gson.Gson;

/**
 * Request of the heartratedata#upload command.
 */
public class UploadHeartRateEntity {

    private long uid;
    private String password;
    private UploadEntity content;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setContent(UploadEntity content) {
        this.content = content;
    }

    /**
     * Gson serializes the nested content's fields inside this object and skips any null field.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
