package com.galnelor.abroad.moldel.version_3;

/**
 * content of DownloadSportData: the first day wanted, yyyyMMdd.
 */
public class DownloadSportDataEntity {

    private int time;

    public void setTime(int time) {
        this.time = time;
    }
}
