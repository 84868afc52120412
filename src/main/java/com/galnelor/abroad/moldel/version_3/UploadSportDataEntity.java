package com.galnelor.abroad.moldel.version_3;

import com.galnelor.abroad.SQLiteTable.TB_v3_sport_total_data;

import java.util.ArrayList;

/**
 * content of UploadSportData: the day rows to upload.
 */
public class UploadSportDataEntity {

    private ArrayList<TB_v3_sport_total_data> data;

    public void setData(ArrayList<TB_v3_sport_total_data> data) {
        this.data = data;
    }
}
