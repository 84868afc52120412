/*
 * Counts, deletes, updates and lists TB_AddRecord rows through LitePal, keyed by user id and, for
 * single records, a recordId. Callers share one lazily created instance. The count, delete and
 * update calls print any exception and fall back to 0 or no change; the list query lets exceptions
 * through.
 */
package com.galnelor.abroad.biz.RecordBiz;

import com.galnelor.abroad.SQLiteTable.TB_AddRecord;
import com.galnelor.abroad.util.LogUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ChangeTypeRecordBiz {

    private static ChangeTypeRecordBiz instance;

    public static ChangeTypeRecordBiz getInstance() {
        if (instance == null) {
            instance = new ChangeTypeRecordBiz();
        }
        return instance;
    }

    /**
     * 根据id查询数据是否存在
     */
    public int queryDatabyDate(int key, String uid) {
        LogUtil.i("记录key = " + key);
        int index = 0;

        try {

            // Returns how many rows share this recordId and uid, so 0 means none exists; the int
            // key is passed as a string argument.
            index = DataSupport.where(" recordId=? AND uid=? ", "" + key, uid).find(
                    TB_AddRecord.class).size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * 根据id删除数据
     */
    public int deleteData(int key, String uid) {
        int index = 0;
        try {

            index = DataSupport.deleteAll(TB_AddRecord.class,
                    " recordId=? AND uid=? ", "" + key, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    public void updateExistsRecord(String uid, int key, boolean flag) {

        try {
            TB_AddRecord tb = new TB_AddRecord();
            tb.setUid(uid);
            tb.setRecordId(key);
            tb.setFlag(flag);
            if (!tb.isFlag()) {
                // LitePal's updateAll skips fields holding their default value, so a false flag
                // must be marked with setToDefault to be written at all.
                tb.setToDefault("flag");
            }
            tb.updateAll("uid = ? and recordId= ? ", uid,
                    "" + key);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<TB_AddRecord> queryAllRecord(String uid) {

        // Rows come back ordered by the sort column, smallest first; a user with no rows gets an
        // empty list.
        List<TB_AddRecord> tb = DataSupport.where("uid=?", uid).order("sort asc").find(TB_AddRecord.class);
        return tb;

    }
}
