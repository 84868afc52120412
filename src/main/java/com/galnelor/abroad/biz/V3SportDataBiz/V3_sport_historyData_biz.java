package com.galnelor.abroad.biz.V3SportDataBiz;

import android.database.Cursor;

import com.galnelor.abroad.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.abroad.moldel.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Queries on the day summaries (TB_v3_sport_total_data): one row per user and day, keyed by
 * time_stamp = year * month + day + uid.
 */
public class V3_sport_historyData_biz {

	/**
	 * Number of summaries the user has for that date. Returns 0 on error.
	 */
	public int query_data_exist(String uid, int year, int month, int day) {
		int index = 0;
		try {
			index = DataSupport.where(" uid=? AND year=? and month=? and day=? ", uid, "" + year, "" + month, "" + day)
					.count(TB_v3_sport_total_data.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * Number of summaries the user has under the day key. Returns 0 on error.
	 */
	public int query_data_exist(String uid, long time_stamp) {
		int index = 0;
		try {
			index = DataSupport.where(" uid=? AND time_stamp=? ", uid, "" + time_stamp)
					.count(TB_v3_sport_total_data.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * True when the user has a summary for that date.
	 */
	public boolean queryDatabyDate(int year, int month, int day, long uid) {
		return query_data_exist(uid + "", year, month, day) > 0;
	}

	/**
	 * Deletes the user's summaries under the day key. Returns the number deleted.
	 */
	public int deleteDatabyDate(long time_stamp, long uid) {
		int count = 0;
		try {
			count = DataSupport.deleteAll(TB_v3_sport_total_data.class, " uid=? AND time_stamp=? ", uid + "", time_stamp + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Deletes the user's summaries for that date. Returns the number deleted.
	 */
	public int deleteDatabyDate(int year, int month, int day, long uid) {
		int count = 0;
		try {
			count = DataSupport.deleteAll(TB_v3_sport_total_data.class, " uid=? AND year=? and month=? and day=? ",
					uid + "", year + "", month + "", day + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * The user's summary under the day key, or null when there is none (the first one if several).
	 */
	public TB_v3_sport_total_data query_data_by_timeStamp(String uid, long time_stamp) {
		TB_v3_sport_total_data data = null;
		try {
			List<TB_v3_sport_total_data> list = DataSupport.where(" uid=? AND time_stamp=? ", uid, "" + time_stamp)
					.find(TB_v3_sport_total_data.class);
			if (list.size() > 0) {
				data = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Number of the user's summaries not yet uploaded, today's excluded (the date given as
	 * year, month, day text, each compared with its own column). Returns -1 on error.
	 */
	public int query_UPLOAD(String uid, String year, String month, String day) {
		int index = 0;
		try {
			index = DataSupport.where(" uid=? AND _uploaded=? AND not (year=? AND month=? AND day=?) ", uid, "0", year, month, day)
					.count(TB_v3_sport_total_data.class);
		} catch (Exception e) {
			index = -1;
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * The summaries that query_UPLOAD counts, newest first. Empty on error.
	 */
	public List<TB_v3_sport_total_data> query_UPLOAD1(String uid, String year, String month, String day) {
		List<TB_v3_sport_total_data> list = new ArrayList<TB_v3_sport_total_data>();
		try {
			list = DataSupport.where(" uid=? AND _uploaded=? AND not (year=? AND month=? AND day=?) ", uid, "0", year, month, day)
					.order("year desc, month desc, day desc")
					.find(TB_v3_sport_total_data.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Marks the user's summaries as uploaded, except today's, which still changes.
	 */
	public void updateExportFlag(String uid) {
		try {
			DateUtil date = new DateUtil(new Date());
			TB_v3_sport_total_data tb = new TB_v3_sport_total_data();
			tb.set_uploaded(1);
			tb.updateAll("not (year=? and month=? and day=?) and uid=?", "" + date.getYear(), "" + date.getMonth(), "" + date.getDay(), uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sum of the column (for example total_calorie or day_goal_calo) over the user's summaries of
	 * that week of the year dated from..to (yyyyMMdd). The column name is concatenated, so only
	 * fixed names may be passed.
	 * Returns 0 when there are none or on error.
	 */
	public float query_totalCal(String params, String uid, int week, String from, String to) {
		float total = 0;
		try {
			String sql = "select sum(" + params + ") from tb_v3_sport_total_data where uid=? and week=? and year*10000+month*100+day between cast(? as integer) and cast(? as integer)";
			Cursor c = DataSupport.findBySQL(sql, uid, "" + week, from, to);
			if (c != null) {
				if (c.moveToFirst()) {
					total = c.getFloat(0);
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}
}
