package com.galnelor.abroad.moldel.version_3.heartrate;

/**
 * content of DownloadHeartRateData: the first day wanted, yyyyMMdd.
 */
public class DownloadHeartRate {

    private int startDate;

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }
}
