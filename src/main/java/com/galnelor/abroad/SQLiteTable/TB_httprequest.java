package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * One row per user and server command name: when its reply was last received (time), upload 1 once
 * received, and for "ads" the ad image address (detial).
 */
public class TB_httprequest extends DataSupport {

    private long uid;
    private String serverName;
    private long time;
    private int upload;
    private String detial;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public String getDetial() {
        return detial;
    }

    public void setDetial(String detial) {
        this.detial = detial;
    }
}
