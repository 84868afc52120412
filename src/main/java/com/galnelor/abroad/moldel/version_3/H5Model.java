/*
 * Mutable model holding a server URL, a user id and a photo URL, plus optional fname and topid
 * fields, with a getter and setter for each; it extends Result.
 */
package com.galnelor.abroad.moldel.version_3;

public class H5Model extends Result {

    private static final long serialVersionUID = 1L;

    /**
     * Leaves every String null and both longs 0.
     */
    public H5Model() {

    }

    private  String server_url;

    private  long uid;

    private String  userPhotoUrl;

    /**
     * Sets only the first three fields; fname stays null and topid stays 0.
     */
    public H5Model(String server_url, long uid, String userPhotoUrl) {
        this.server_url = server_url;
        this.uid = uid;
        this.userPhotoUrl = userPhotoUrl;
    }

    private  String  fname;

    private  long  topid;

    /**
     * Sets all five fields, taking the three-argument constructor's fields first and then fname
     * and topid.
     */
    public H5Model(String server_url, long uid, String userPhotoUrl, String fname, long topid) {
        this.server_url = server_url;
        this.uid = uid;
        this.userPhotoUrl = userPhotoUrl;
        this.fname = fname;
        this.topid = topid;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getServer_url() {
        return server_url;
    }

    public void setServer_url(String server_url) {
        this.server_url = server_url;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public long getTopid() {
        return topid;
    }

    public void setTopid(long topid) {
        this.topid = topid;
    }
}
