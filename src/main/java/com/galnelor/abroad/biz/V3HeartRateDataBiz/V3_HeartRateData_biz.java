/*
 * Queries and updates per-day heart rate rows in tb_heartrate_data for one user, matched by uid
 * and the year, month and day columns. The existence check and detail lookup use LitePal queries.
 * The upload count and list run raw SQL that takes the user's rows with _uploaded 0 and leaves out
 * one given date. updateExportFlag sets _uploaded to 1 on every row of the user except the current
 * date's. Each method prints caught exceptions and returns a fallback value.
 */
package com.galnelor.abroad.biz.V3HeartRateDataBiz;

import android.database.Cursor;

import com.galnelor.abroad.SQLiteTable.TB_heartrate_data;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class V3_HeartRateData_biz {

    /**
     * 根据天、月、年查询数据是否存在
     */
    public int query_data_exist(String uid, int year, int month, int day) {

        int index = 0;

        try {

            // Any value above 0 means that day has data; 0 also comes back when the query throws.
            index = DataSupport.where(" uid=? AND year=? and month=? and day=? ", uid, "" + year, "" + month, "" + day)
                    .count(TB_heartrate_data.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * 根据天、月、年查询详细数据
     */

    public String query_heartrate_detial(String uid, int year, int month, int day) {

        String heartrate_detail = null;

        try {

            // Only detail_data is selected and only the first matching row is read; with no row or
            // an error the result is null.
            List<TB_heartrate_data> tb = DataSupport.select("detail_data")
                    .where(" uid=? AND year=? and month=? and day=? ", uid, "" + year, "" + month, "" + day)
                    .find(TB_heartrate_data.class);
            if (tb.size() > 0) {
                heartrate_detail = tb.get(0).getDetail_data();
            }
        } catch (Exception e) {
            heartrate_detail = null;
            e.printStackTrace();
        }

        return heartrate_detail;
    }

    /**
     * 查询指定用户未上传的数据个数（不含指定日期）
     */

    public int query_UPLOAD(String uid, String year, String month, String day) {
        int index = 0;
        try {
            // Year, month and day of the excluded date are each compared with their own column.
            String s = year + month + day;
            // The inner query picks the user's rows still at 0 in _uploaded and the outer one
            // drops the given day; the four arguments bind in order uid, year, month, day.
            String sql = "select COUNT(*) from(select * from tb_heartrate_data where uid= ?"
                    + " and _uploaded= 0 )where not (year = ? and month = ? and day = ?)";

            Cursor c = DataSupport.findBySQL(sql, uid, year, month, day);
            if (c != null) {
                if (c.moveToFirst()) {

                    index = c.getInt(0);
                }
            }
            c.close();
            LogUtil.i("index = " + index + "//uid = " + uid + "//s=" + s);
        } catch (Exception e) {
            // -1 lets callers tell a failed query apart from a count of zero.
            index = -1;
            e.printStackTrace();
        }

        return index;
    }

    public List<TB_heartrate_data> query_UPLOAD1(String uid, String year, String month, String day) {

        List<TB_heartrate_data> tb;
        try {
            tb = new ArrayList<TB_heartrate_data>();
            String s = year + month + day;
            String sql = "select * from(select * from tb_heartrate_data where uid= ?"
                    + " and _uploaded= 0 )where not (year = ? and month = ? and day = ?)";

            Cursor c = DataSupport.findBySQL(sql, uid, year, month, day);
            if (c != null) {
                LogUtil.i("c = " + c.getCount());
                // On an empty cursor isAfterLast is already true, so the loop is skipped and an
                // empty list is returned.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Each row becomes a new entity filled by column name; columns not read here
                    // keep the entity's defaults.
                    TB_heartrate_data heartrate_data=new TB_heartrate_data();
                    heartrate_data.set_uploaded(c.getInt(c.getColumnIndex("_uploaded")));
                    heartrate_data.setUid(c.getLong(c.getColumnIndex("uid")));
                    heartrate_data.setData_from(c.getString(c.getColumnIndex("data_from")));
                    heartrate_data.setYear(c.getInt(c.getColumnIndex("year")));
                    heartrate_data.setMonth(c.getInt(c.getColumnIndex("month")));
                    heartrate_data.setDay(c.getInt(c.getColumnIndex("day")));
                    heartrate_data.setWeek(c.getInt(c.getColumnIndex("week")));
                    heartrate_data.setDetail_data(c.getString(c.getColumnIndex("detail_data")));
                    heartrate_data.setReserved(c.getString(c.getColumnIndex("reserved")));

                    tb.add(heartrate_data);

                    c.moveToNext();

                }

            }
            c.close();
        } catch (Exception e) {
            // On any failure the caller gets null rather than a partial list.
            tb = null;
            e.printStackTrace();
        }

        return tb;
    }

    public void updateExportFlag(String uid) {
        try {
            LogUtil.i("进入更改心率upload字段 ");

            DateUtil date = new DateUtil(new Date());

            int day = date.getDay();
            int month = date.getMonth();
            int year = date.getYear();

            // bound as a parameter, so no quotes around the value
            String s = "" + year + month + day;
            LogUtil.i("s = " + s);
            TB_heartrate_data tb = new TB_heartrate_data();
            // Only _uploaded holds a non-default value, so LitePal's updateAll writes that column
            // alone on matching rows.
            tb.set_uploaded(1);

            // Every row of this user except the one for the current year, month and day from
            // DateUtil is marked uploaded.
            tb.updateAll("not (year = ? and month = ? and day = ?) and uid=?", "" + year, "" + month, "" + day, uid);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
