/*
 * Describes the phone's band in a firmware-update request and serializes it with Gson. uid, needFW
 * and deviceversion are primitives, so they always appear, 0 when unset; the String fields appear
 * only once set.
 */
package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

/**
 * Request of the fwupdaterequest command. deviceversion is set from int or long values.
 */
public class Fwupdaterequest {

    private long uid;
    private String password;
    private String devicemodel;
    private int needFW;
    private String platform;
    /**
     * A long, so an int version passed to setDeviceversion widens without loss: 3 is written as 3.
     */
    private long deviceversion;
    private String category;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public void setNeedFW(int needFW) {
        this.needFW = needFW;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDeviceversion(long deviceversion) {
        this.deviceversion = deviceversion;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
