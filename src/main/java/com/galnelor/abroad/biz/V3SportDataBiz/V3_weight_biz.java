/*
 * Reads, counts, flags and deletes weight records stored through LitePal's DataSupport, filtered
 * mostly by a uid column and a time_stamp column. Every method except the last two catches any
 * exception, prints its stack trace and returns a default: null, zero, an empty list or false.
 * Numeric ids and stamps are turned into strings because the where conditions take string
 * arguments.
 */
package com.galnelor.abroad.biz.V3SportDataBiz;

import com.galnelor.abroad.SQLiteTable.TB_weight;
import com.galnelor.abroad.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class V3_weight_biz {

    /**
     * 查询最近日期体重
     */
    public TB_weight queryTB_weight_dateMax(long uid) {
        TB_weight TB_weightInfo = null;
        try {
            // Sorting by time_stamp descending puts the newest record at index 0.
            List<TB_weight> infos = DataSupport.where(" uid=? ", uid + "").order(" time_stamp desc").find(TB_weight.class);
            if (infos.size() > 0) {
                TB_weightInfo = infos.get(0);
            } else {
                // With no rows for the uid an empty TB_weight is returned instead of null; null
                // comes back only if the query throws.
                TB_weightInfo = new TB_weight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TB_weightInfo;
    }

    /**
     * 查询最大体重
     */
    public TB_weight queryTB_weight_Max(long uid) {
        TB_weight TB_weightInfo = null;
        try {
            // Ordering by the weight column descending makes index 0 the heaviest record of this
            // uid.
            List<TB_weight> TB_weightInfos = DataSupport.where(" uid=? ", uid + "").order(" weight desc").find(TB_weight.class);
            if (TB_weightInfos.size() > 0) {
                TB_weightInfo = TB_weightInfos.get(0);
            } else {
                TB_weightInfo = new TB_weight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TB_weightInfo;
    }

    /**
     * 查询体重表
     */
    public List<TB_weight> getTB_weightList(long uid) {
        List<TB_weight> TB_weightInfos = new ArrayList<>();
        try {
            TB_weightInfos = DataSupport.where(" uid=? ", uid + "").order(" time_stamp desc").find(TB_weight.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TB_weightInfos;
    }

    /**
     * 删除某个时间段体重数据
     */
    public int deletebytimeStamp(String endTimeStamp, String startStamp) {
        int i = 0;
        try {
            // Both bounds are strict, so for start 100 and end 200 rows stamped exactly 100 or 200
            // are kept; the delete is not limited to one uid.
            i = DataSupport.deleteAll(TB_weight.class, " time_stamp< ? AND time_stamp> ? ", endTimeStamp, startStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 查询TB_weight表上传标志为0的数据
     */
    public int query_UPLOAD(String email) {
        int index = 0;
        try {
            // The email argument is used directly as the uid value, so it must match what is
            // stored in the uid column.
            String uid = email;
            index = DataSupport.where(" uid=? AND _uploaded=?", uid, "0").count(TB_weight.class);
            LogUtil.i("index = " + index + "//uid = " + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * 把用来标识是否需要上传的_uploaded 属性值改成1，不需要再上传。<br>
     */
    public void updateExportFlag(String uid) {
        try {
            // A fresh entity with only _uploaded set to 1 serves as the update template; updateAll
            // writes that field to every row of this uid.
            TB_weight entity = new TB_weight();
            entity.set_uploaded(1);
            entity.updateAll("uid = ?", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据时间戳查找数据
     * @return 返回true 表示已经存在数据，返回false表示还没有数据
     */
    public boolean queryDatabyDate(long date_stamp, long UID) {
        boolean flag;
        try {
            // Only two columns are selected because the rows serve just as an existence check.
            List<TB_weight> entity = DataSupport.select("time_stamp", "uid")
                    .where(" time_stamp=? AND uid=? ", date_stamp + "", UID + "")
                    .find(TB_weight.class);
            if (entity.size() > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query also reports false, the same as finding no row.
            flag = false;
        }
        return flag;
    }

    /**
     * 删除指定日期的数据
     */
    public int deleteDatabyDate(long date_stamp, long UID) {
        int i = 0;
        try {
            i = DataSupport.deleteAll(TB_weight.class, " time_stamp=? AND uid=? ", date_stamp + "", UID + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public List<TB_weight> getWeightList(long uid){
        // Unlike the methods above, this sorts oldest first and lets exceptions reach the caller.
        return DataSupport.where("uid =?",uid+"").order(" time_stamp asc").find(TB_weight.class);
    }
    public List<TB_weight> getWeightDataList(){
        // Pending rows are returned for all users, not for one uid.
        return DataSupport.where("_uploaded=?","0").find(TB_weight.class);
    }
}
