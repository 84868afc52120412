/*
 * The user id, the password and a content listing day rows are set one by one; toJson emits them
 * as a single JSON object under the field names.
 */
package com.galnelor.abroad.moldel.version_3;

import com.google.gson.Gson;

/**
 * Request of the v3sportdata#upload command.
 */
public class UploadSportData {

    private long uid;
    private String password;
    private UploadSportDataEntity content;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setContent(UploadSportDataEntity content) {
        this.content = content;
    }

    /**
     * Nested content is serialized field by field into the same object, and null fields are left
     * out.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
