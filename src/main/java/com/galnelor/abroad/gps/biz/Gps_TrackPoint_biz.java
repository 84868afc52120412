package com.galnelor.abroad.gps.biz;

import android.database.Cursor;

import com.galnelor.abroad.SQLiteTable.TB_TRACKPOINT_DATA;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Track point queries through LitePal. Points belong to a track through their SID column.
 */
public class Gps_TrackPoint_biz {


    /**
     * Applies the values in dot to every point with this SID. Errors are printed and ignored, so a
     * failed update is silent.
     */
    public void upDot(int mSimpleID, TB_TRACKPOINT_DATA dot) {
        try {
            dot.updateAll("SID = ?", mSimpleID + "");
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
        try {
            list = new ArrayList<TB_TRACKPOINT_DATA>();
            String sql = "select * from tb_trackpoint_data ";
            Cursor c = DataSupport.findBySQL(sql);
            if (c != null) {
                while (c.moveToNext()) {
                    TB_TRACKPOINT_DATA dot = new TB_TRACKPOINT_DATA();
                    // Column mapping: Z is altitude, Y latitude, X longitude, T birth time, and
                    // SID the track.
                    dot.setmAltitude(c.getLong(c
                            .getColumnIndex("Z")));
                    dot.setmLatitude(c.getLong(c
                            .getColumnIndex("Y")));
                    dot.setmLongitude(c.getLong(c
                            .getColumnIndex("X")));
                    dot.setmBirthTime(c.getLong(c
                            .getColumnIndex("T")));
                    dot.setmSimpleID(c.getInt(c
                            .getColumnIndex("SID")));
                    list.add(dot);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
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
