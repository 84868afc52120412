/*
 * Reads and updates per-day sleep rows in tb_v2_sleep_data through LitePal. Rows are keyed by the
 * account email plus year, month and day strings, and the count, sum and update methods each build
 * that same four-part filter. Most methods catch exceptions, print them and return 0. query_UPLOAD
 * and updateExportFlag work as a pair over the _uploaded flag: the first counts the user's rows
 * still at 0, and the second sets every row of that email to 1.
 */
package com.galnelor.abroad.biz.V3SportDataBiz;

import android.database.Cursor;

import com.galnelor.abroad.SQLiteTable.TB_v2_sleep_data;

import java.util.List;

import org.litepal.crud.DataSupport;

public class V2_sleepData_biz {

	/**
	 * Returns how many rows match the email and date. A failed query also yields 0, so an error
	 * looks the same as a day with no data.
	 */
	public int query_CONVERTED(String uId, String year, String month,
			String day) {
		int index = 0;
		try {
			index = DataSupport
					.where(" EMAIL=? AND YEAR=? AND MONTH=? AND DAY=? ", uId,
							year, month, day).count(TB_v2_sleep_data.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;

	}

	/**
	 * 查询 DeepSleepTime and LightSleepTime Sum
	 */
	public float query_TotalSleep(String uId, String year, String month,
			String day) {
		float index = 0;
		try {
			List<TB_v2_sleep_data> sleepData = DataSupport
					.where(" EMAIL=? AND YEAR=? AND MONTH=? AND DAY=? ", uId, year, month, day)
					.find(TB_v2_sleep_data.class);
			// Only the first matching row is read, so any further rows for the same day are
			// ignored. With no row the result stays 0.
			if (sleepData.size() > 0) {
				TB_v2_sleep_data rs = sleepData.get(0);
				float deepsleep = rs.getDeepSleepTime();
				float littlesleep = rs.getLightSleepTime();
				index = deepsleep + littlesleep;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return index;
	}

	/**
	 * Runs the same count as query_CONVERTED, but returns it as a float.
	 */
	public float query_exist(String uId, String year, String month, String day) {
		int index = 0;
		try {
			index = DataSupport
					.where(" EMAIL=? AND YEAR=? AND MONTH=? AND DAY=? ", uId,
							year, month, day).count(TB_v2_sleep_data.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * 从 day 起该月的 sum(LightSleepTime+DeepSleepTime)
	 * 
	 * @param uId
	 * @param year
	 * @param month
	 * @param day
	 */
	public float query_week_time(String uId, String year, String month,
			String day) {
		float sumLDSleep = 0;
		float deepsleeptime = 0;
		float littlesleeptime = 0;
		// This method has no try block, so a database error reaches the caller. When nothing
		// matches, the loop does not run and 0 is returned.
		List<TB_v2_sleep_data> sleepData = DataSupport
				.where(" EMAIL=? AND YEAR=? AND MONTH=? AND DAY>=? ", uId, year, month, day)
				.find(TB_v2_sleep_data.class);
		for (int i = 0; i < sleepData.size(); i++) {
			deepsleeptime = sleepData.get(i).getDeepSleepTime();
			littlesleeptime = sleepData.get(i).getLightSleepTime();
			sumLDSleep += (deepsleeptime + littlesleeptime);
		}

		return sumLDSleep;
	}

	/**
	 * 更新睡眠历史 tb_v2_sleep_data表
	 * 
	 * @param uId
	 * @param values
	 */
	public void upSleepData(String uId, TB_v2_sleep_data values, String year,
			String month, String day) {
		try {
			values.updateAll("EMAIL = ? AND YEAR=? AND MONTH=? AND DAY=? ",
					uId, year, month, day);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Unlike the other counts, a failure here returns -1, so callers can tell an error from zero
	 * pending rows.
	 */
	public int query_UPLOAD(String uid) {
		int index = 0;
		try {
			String sql = "select COUNT(*) as index_ from tb_v2_sleep_data where email=?"
					+ " AND _uploaded=0";
			Cursor c = DataSupport.findBySQL(sql, String.valueOf(uid));
			if (c != null) {
				if (c.moveToFirst()) {
					index = c.getInt(c.getColumnIndex("index_"));
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			index = -1;
		}

		return index;
	}
	public void updateExportFlag(String uid) {
		try {
			TB_v2_sleep_data sleep = new TB_v2_sleep_data();
			// The flag is set on a fresh object and written through updateAll, which puts 1 into
			// _uploaded on every row with this email.
			sleep.set_uploaded(1);
			sleep.updateAll( "EMAIL = ?",uid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
