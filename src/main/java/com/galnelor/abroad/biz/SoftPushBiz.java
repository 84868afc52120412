/*
 * Checks for and clears stored push messages in TB_PushSoft per user through LitePal; both methods
 * print any exception and return 0.
 */
package com.galnelor.abroad.biz;

import com.galnelor.abroad.SQLiteTable.TB_PushSoft;
import com.galnelor.abroad.util.LogUtil;

import org.litepal.crud.DataSupport;

public class SoftPushBiz {

    /**
     * 根据用户id查询是否已有此条信息
     */
    public int queryMessagePush(String uid, String message) {

        int index = 0;
        try {

            index = DataSupport.where(" uid=? AND message=?", uid, message).count(
                    TB_PushSoft.class);
            LogUtil.i("index = " + index + "//uid = " + uid);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * 根据用户id，日期，删除数据
     */
    public int deleteDatabyDate(String uid, int year, int month, int day) {

        int index = 0;

        try {

            // Removes only rows in the given year and month whose day is at or below the given
            // one, e.g. day 10 removes days 1 to 10 of that month and keeps earlier months.
            index = DataSupport.deleteAll(TB_PushSoft.class, " uid= ? AND year= ? AND month=? AND day<= ?", uid,
                    "" + year, "" + month, "" + day);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

}
