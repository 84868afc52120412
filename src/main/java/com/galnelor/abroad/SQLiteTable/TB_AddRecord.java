/*
 * Holds one user record as a LitePal table row: a text value, an ordering number, a boolean flag,
 * the user id as a String and a record id, each reached only through plain getters and setters.
 */
package com.galnelor.abroad.SQLiteTable;

import org.litepal.crud.DataSupport;

public class TB_AddRecord extends DataSupport {

    /**
     * recordId is an ordinary column that callers set themselves; LitePal keeps its own row id
     * apart from it.
     */
    private int recordId;
    private int sort;
    private String record;
    private String uid;
    private boolean flag;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
