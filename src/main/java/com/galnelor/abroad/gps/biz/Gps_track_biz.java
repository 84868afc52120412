/*
 * Reads and updates track records stored through LitePal. Updates and id lookups match tracks by
 * mMoveID, per-user counting and flagging match by mUID, and the upload queue matches _uploaded =
 * 0. Most methods print and swallow exceptions, returning 0 or null. getId and getTrackDataList
 * let exceptions reach the caller.
 */
package com.galnelor.abroad.gps.biz;

import com.galnelor.abroad.SQLiteTable.TB_Track_DATA;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Track queries through LitePal. A track is found by mMoveID and its owner by mUID. _uploaded 0
 * means not yet uploaded.
 */
public class Gps_track_biz {

    public void upLocationInfo(String mMoveID, TB_Track_DATA info) {
        try {
            // Writes info's values to every row with this mMoveID; a failure is printed and
            // otherwise ignored.
            info.updateAll("mMoveID = ?", mMoveID + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据mMoveID获得记录ID
     */
    public int getId(String moveId) {
        // Stays 0 when no track has this mMoveID; if several match, the first returned row's id is
        // used.
        int id = 0;
        List<TB_Track_DATA> list = DataSupport
                .select("ID")
                .where(" mMoveID=? ", moveId + "")
                .find(TB_Track_DATA.class);
        if (list.size() > 0) {
            id = list.get(0).getId();
        }
        return id;
    }

    public List<TB_Track_DATA> getLocationInfoList() {
        List<TB_Track_DATA> list = null;
        try {
            list = new ArrayList<TB_Track_DATA>();
            // Replaces the empty list just created; on an exception the method returns null, not
            // an empty list.
            list = DataSupport.findAll(TB_Track_DATA.class);

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;

    }

    // 查询该用户未上传的记录数
    public int query_UPLOAD(String uId) {
        int nRet = 0;
        try {
            // A failed count also returns 0, so it cannot be told apart from a user with nothing
            // pending.
            nRet = DataSupport.where(" mUID=? AND _uploaded=?", uId, "0")
                    .count(TB_Track_DATA.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nRet;
    }

    // 已提交
    public void updateExportFlag(String uId) {
        try {
            TB_Track_DATA data = new TB_Track_DATA();
            // Sets _uploaded to 1 on every track of this user, whatever its previous value.
            data.set_uploaded(1);
            data.updateAll("mUID = ?", uId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有gps未上传的list
     */
    public List<TB_Track_DATA> getTrackDataList() {
        // Pending tracks of all users, unlike query_UPLOAD, which counts only one user's.
        List<TB_Track_DATA> list = DataSupport.where("_uploaded=?", "0")
                .find(TB_Track_DATA.class);
        return list;

    }
}
