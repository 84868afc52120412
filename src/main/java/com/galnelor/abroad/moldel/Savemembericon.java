package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

/**
 * Request of the savemembericon command. icon is the photo as text (Util.bitmaptoString), or empty.
 */
public class Savemembericon {

    private long uid;
    private String password;
    private String icon;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
