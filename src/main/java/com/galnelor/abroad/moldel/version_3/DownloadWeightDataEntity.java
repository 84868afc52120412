/*
 * Carries just the user id, serialized as the content of a weight download.
 */
package com.galnelor.abroad.moldel.version_3;

/**
 * content of DownloadWeightData.
 */
public class DownloadWeightDataEntity {

    private long uid;

    public void setUid(long uid) {
        this.uid = uid;
    }
}
