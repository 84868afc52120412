package com.galnelor.abroad.moldel.version_3.heartrate;

import com.galnelor.abroad.SQLiteTable.TB_heartrate_data;

import java.util.List;

/**
 * content of UploadHeartRateEntity: the heart-rate rows to upload.
 */
public class UploadEntity {

    private List<TB_heartrate_data> data;

    public void setData(List<TB_heartrate_data> data) {
        this.data = data;
    }
}
