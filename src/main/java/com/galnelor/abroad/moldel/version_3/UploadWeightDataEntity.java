package com.galnelor.abroad.moldel.version_3;

import com.galnelor.abroad.SQLiteTable.TB_weight;

import java.util.ArrayList;

/**
 * content of UploadWeightData: the weight rows to upload.
 */
public class UploadWeightDataEntity {

    private ArrayList<TB_weight> data;

    public void setData(ArrayList<TB_weight> data) {
        this.data = data;
    }
}
