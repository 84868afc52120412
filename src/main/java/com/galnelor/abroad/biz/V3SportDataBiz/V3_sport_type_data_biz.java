package com.galnelor.abroad.biz.V3SportDataBiz;

import android.database.Cursor;

import com.galnelor.abroad.SQLiteTable.TB_v3_sport_type_data;

import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Queries on the per-sport-type day totals that the band sends in 0x29 frames.
 */
public class V3_sport_type_data_biz {

	/**
	 * Number of rows the user has for that date. Returns 0 on error.
	 */
	public int queryDataByDate(String uid, int year, int month, int day) {
		int count = 0;
		try {
			count = DataSupport.where(" uid=? AND year=? AND month=? AND day=? ", uid, "" + year, "" + month, "" + day)
					.count(TB_v3_sport_type_data.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Deletes the user's rows stored under the day key time (year * month + day + uid). Returns the
	 * number of rows deleted.
	 */
	public int deleteDataByDay(long uid, long time) {
		int count = 0;
		try {
			count = DataSupport.deleteAll(TB_v3_sport_type_data.class, " uid=? AND time=? ", uid + "", time + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * The day's totals over all sport types: "steps" and "calories" (truncated to int). Both are 0
	 * when the day has no rows or the query fails.
	 */
	public Map<String, Integer> queryDataFromTB(String uid, int year, int month, int day) {
		Map<String, Integer> result = new HashMap<String, Integer>();
		int steps = 0;
		int calories = 0;
		try {
			String sql = "select sum(steps), sum(calorie) from tb_v3_sport_type_data"
					+ " where uid=? and year=? and month=? and day=?";
			Cursor c = DataSupport.findBySQL(sql, uid, "" + year, "" + month, "" + day);
			if (c != null) {
				if (c.moveToFirst()) {
					steps = c.getInt(0);
					calories = (int) c.getFloat(1);
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.put("steps", steps);
		result.put("calories", calories);
		return result;
	}
}
