package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Firmware file address per band address, to download the file again after a failure.
 */
public class TB_FM_download extends DataSupport {

    private String mac;
    private String url;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
