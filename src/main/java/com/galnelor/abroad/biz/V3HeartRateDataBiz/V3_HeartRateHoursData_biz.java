package com.galnelor.abroad.biz.V3HeartRateDataBiz;

import com.galnelor.abroad.SQLiteTable.TB_v3_heartRate_data_hours;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Queries on the hourly heart-rate rows (0x53 frames): one row per user, date and hour, with the
 * 60 minute values as JSON in detail_data.
 */
public class V3_HeartRateHoursData_biz {

	/**
	 * Number of rows the user has for that date and hour. Returns 0 on error.
	 */
	public int query_data_exist(String uid, int year, int month, int day, int hours) {
		int index = 0;
		try {
			index = DataSupport.where(" uid=? AND year=? and month=? and day=? and hours=? ", uid, "" + year,
					"" + month, "" + day, "" + hours).count(TB_v3_heartRate_data_hours.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * The user's rows for that date, earliest hour first. Returns null on error.
	 */
	public List<TB_v3_heartRate_data_hours> query_data(String uid, int year, int month, int day) {
		List<TB_v3_heartRate_data_hours> list = null;
		try {
			list = DataSupport.where(" uid=? AND year=? and month=? and day=? ", uid, "" + year, "" + month, "" + day)
					.order("hours asc").find(TB_v3_heartRate_data_hours.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
