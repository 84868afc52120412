package com.galnelor.abroad.gps.biz;

import android.database.Cursor;

import com.galnelor.abroad.SQLiteTable.TB_TRACKPOINT_DATA;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Track point queries through LitePal. Points belong to a track through their mSimpleID column.
 */
public class Gps_TrackPoint_biz {


    /**
     * Applies the values in dot to every point with this mSimpleID. Errors are printed and ignored, so a
     * failed update is silent.
     */
    public void upDot(int mSimpleID, TB_TRACKPOINT_DATA dot) {
        try {
            dot.updateAll("msimpleid = ?", mSimpleID + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法:获得所有点
     *
     * @return ArrayList<TB_TRACKPOINT_DATA>
     */
    public ArrayList<TB_TRACKPOINT_DATA> getDotList() {
        // Gives an empty list when there are no rows and null when anything throws, so callers
        // must handle both.
        ArrayList<TB_TRACKPOINT_DATA> list = null;
        Cursor c = null;
        try {
            list = new ArrayList<TB_TRACKPOINT_DATA>();
            String sql = "select * from tb_trackpoint_data ";
            c = DataSupport.findBySQL(sql);
            if (c != null) {
                while (c.moveToNext()) {
                    TB_TRACKPOINT_DATA dot = new TB_TRACKPOINT_DATA();
                    // Column mapping: maltitude is altitude, mlatitude latitude, mlongitude
                    // longitude, mbirthtime birth time, and msimpleid the track.
                    dot.setmAltitude(c.getLong(c
                            .getColumnIndex("maltitude")));
                    dot.setmLatitude(c.getLong(c
                            .getColumnIndex("mlatitude")));
                    dot.setmLongitude(c.getLong(c
                            .getColumnIndex("mlongitude")));
                    dot.setmBirthTime(c.getLong(c
                            .getColumnIndex("mbirthtime")));
                    dot.setmSimpleID(c.getInt(c
                            .getColumnIndex("msimpleid")));
                    list.add(dot);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 方法:获得最大高程
     *
     * @return long
     */
    public long getMax(int mSimpleID) {
        // The first row of the track's points sorted by altitude descending holds the highest
        // altitude. Returns 0 when the track has no points or the query fails.
        List<TB_TRACKPOINT_DATA> data = null;
        long altitude = 0;
        try {
            data = DataSupport.select("mAltitude")
                    .where(" mSimpleID=? ", mSimpleID + "")
                    .order("mAltitude desc")
                    .find(TB_TRACKPOINT_DATA.class);
            if (data.size() > 0) {
                altitude = data.get(0).getmAltitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return altitude;
    }
    public List<TB_TRACKPOINT_DATA> queryByField(int id){
        // All points of track id (mSimpleID), oldest first.
        List<TB_TRACKPOINT_DATA> data = DataSupport.where("msimpleid=?", id + "").order("mbirthtime asc")
                .find(TB_TRACKPOINT_DATA.class);
        return data;
    }
}
