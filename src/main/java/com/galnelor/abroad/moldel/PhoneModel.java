/*
 * Sends the phone's model name with uid and password in a phone-category request, serialized by
 * Gson.
 */
package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

/**
 * Request of the phoneCategory command.
 */
public class PhoneModel {

    private long uid;
    private String password;
    /**
     * Gson uses the field name, underscore included, as the JSON key.
     */
    private String phone_model;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
