/*
 * Holds the uid and password for a grade request and serializes them to a JSON object with Gson,
 * uid always present.
 */
package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

/**
 * Request of the getgrade command.
 */
public class PersonGrade {

    private long uid;
    private String password;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
